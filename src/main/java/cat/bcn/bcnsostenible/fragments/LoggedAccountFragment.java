package cat.bcn.bcnsostenible.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.callbacks.OnFragmentInteractionListener;
import app.config.ConfigLoader;
import app.ui.base.BaseActivity;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.database.entity.UserInfo;
import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.bcnsostenible.views.WrapperCircleImageView;
import cat.bcn.mapabs.R;

import com.trello.rxlifecycle.components.support.RxFragment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * The profile's page for a logged-in user: the user's picture and name, the full profile page, the
 * user's own photos and the logout. After a logout, callback gets a Uri whose fragment is "login".
 */
public class LoggedAccountFragment extends RxFragment {

    public OnFragmentInteractionListener callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_logged_account, container, false);
        TextView nameTv = view.findViewById(R.id.tv_account_name);
        WrapperCircleImageView avatarIv = view.findViewById(R.id.img_account_avatar);

        // The user's row is stored at login; without it the default name is shown.
        List<UserInfo> stored = UserInfo.getUserInfoDao(getActivity().getApplication())
                .queryForFieldValuesArgs(Collections.singletonMap("id", Utils.getUserId(getContext())));
        // Only the first stored row is read; a row without a user falls back to the default name.
        if (!stored.isEmpty() && stored.get(0).getUser() != null) {
            UserInfo.AppUser user = stored.get(0).getUser();
            nameTv.setText(user.getName());
            // The base URL is joined with no separator added: image "u1" gives
            // <base>u1/circle200/0.png.
            WrapperCircleImageView.loadImage(avatarIv, ConfigLoader.userImageBaseUrl + user.getImage() + "/circle200/0.png");
        } else {
            nameTv.setText(R.string.default_user);
        }
        view.findViewById(R.id.btn_account_full_profile).setOnClickListener(v -> showFullProfile());
        view.findViewById(R.id.btn_account_photos).setOnClickListener(v -> showPhotos());
        view.findViewById(R.id.btn_account_logout).setOnClickListener(v -> logout());
        return view;
    }

    public void showFullProfile() {
        Bundle args = new Bundle();
        args.putString("url", ConfigLoader.fullProfileUrl);
        ((MainActivity) getActivity()).showFragment(FullProfileFragment.class, args, true);
    }

    /**
     * The gallery of the logged-in user's photos only.
     */
    public void showPhotos() {
        Bundle args = new Bundle();
        args.putBoolean("fromUser", true);
        ((MainActivity) getActivity()).showFragment(PicsFragment.class, args, true);
    }

    /**
     * Forgets the user id and the session cookies.
     */
    public void logout() {
        ((BaseActivity) getActivity()).getPreferences().getString("user_id", null).delete();
        // The session cookies live in this file. A missing file only makes delete return false,
        // and the logout goes on.
        new File(MainActivity.filesDir, "cookies.ser").delete();
        // The Uri reads profile:account#login.
        callback.onFragmentInteraction(Uri.fromParts("profile", "account", "login"));
    }
}
