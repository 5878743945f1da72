package cat.bcn.bcnsostenible.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.callbacks.OnFragmentInteractionListener;
import app.config.ConfigLoader;
import app.net.SostenibilitatApiClient;

import cat.bcn.bcnsostenible.database.entity.UserInfo;
import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.mapabs.R;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.trello.rxlifecycle.components.support.RxDialogFragment;

import retrofit.RetrofitError;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Small login dialog, shown when an action that needs a user is tried logged out. On success it
 * stores the user id ("user_id" in the default preferences), dismisses itself and calls back with
 * a Uri whose fragment is "logged"; on failure it shows the error and stays open.
 */
public class LoginDialogFragment extends RxDialogFragment {

    public OnFragmentInteractionListener callback;

    public EditText edtxtUser;
    public EditText edtxtPassword;
    public TextView tvError;
    public Button btnLogin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar; theme 0 keeps the default dialog theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_login, container, false);
        edtxtUser = view.findViewById(R.id.edtxt_login_user);
        edtxtPassword = view.findViewById(R.id.edtxt_login_password);
        tvError = view.findViewById(R.id.tv_login_error);
        btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(v -> login());
        return view;
    }

    public void login() {
        // Only the user name is trimmed; spaces in the password are kept.
        String user = edtxtUser.getText().toString().trim();
        String password = edtxtPassword.getText().toString();
        if (user.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.error_void_text));
            return;
        }
        tvError.setVisibility(View.GONE);
        // The button stays off until onLoginFailed turns it back on, so a second tap cannot send a
        // second request.
        btnLogin.setEnabled(false);
        Utils.hideKeyboard(getContext(), edtxtPassword);
        SostenibilitatApiClient.getInstance().sostenibilitatApi.postLogin(user, password)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(this::onLoggedIn, this::onLoginFailed);
    }

    public void onLoggedIn(UserInfo userInfo) {
        // An answer without a user id counts as failed. A null error makes onLoginFailed show the
        // wrong-credentials text.
        if (userInfo == null || userInfo.getUser() == null || userInfo.getUser().get_id() == null) {
            onLoginFailed(null);
            return;
        }
        // The user's row is kept for the account page, under the user's id.
        userInfo.id = userInfo.getUser().get_id();
        // createOrUpdate replaces the row of a user who logged in before.
        UserInfo.getUserInfoDao(requireActivity().getApplication()).createOrUpdate(userInfo);
        RxSharedPreferences.create(PreferenceManager.getDefaultSharedPreferences(requireContext()))
                .getString("user_id").set(userInfo.id);
        // Dismissed before the callback runs, so whatever the callback opens is not covered by
        // this dialog.
        dismiss();
        if (callback != null) {
            // The Uri reads <appPackage>://login#logged.
            callback.onFragmentInteraction(new Uri.Builder().scheme(ConfigLoader.appPackage).authority("login").fragment("logged").build());
        }
    }

    public void onLoginFailed(Throwable error) {
        btnLogin.setEnabled(true);
        // An HTTP answer (401) means a wrong user or password; else the server was not reached.
        boolean answered = error == null || (error instanceof RetrofitError
                && ((RetrofitError) error).getKind() == RetrofitError.Kind.HTTP);
        // A null error means the answer had no user, so it is shown as wrong credentials.
        showError(getString(answered ? R.string.home_login_error : R.string.connection_error));
    }

    public void showError(String message) {
        tvError.setText(message);
        tvError.setVisibility(View.VISIBLE);
    }
}
