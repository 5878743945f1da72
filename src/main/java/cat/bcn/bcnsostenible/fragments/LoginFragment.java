/*
 * Logs a user in from the profile page. login checks the two fields, shows a progress dialog and
 * sends postLogin on a new thread, then handles the answer on the main thread. On success the
 * returned UserInfo is stored under the user's id in the database, its id is saved as "user_id" in
 * the activity preferences, and callback is told. On failure errorTv explains what went wrong. The
 * register and restore links open their dialogs in the child fragment manager.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Application;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.callbacks.OnFragmentInteractionListener;
import app.net.SostenibilitatApiClient;
import app.ui.base.BaseActivity;

import cat.bcn.bcnsostenible.database.entity.UserInfo;
import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.mapabs.R;

import com.trello.rxlifecycle.components.support.RxFragment;

import retrofit.RetrofitError;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The profile's login page: user and password sent with postLogin, and links to registration and
 * to the password restore page. After a login, callback gets a Uri whose fragment is "logged".
 */
public class LoginFragment extends RxFragment {

    /**
     * Must be set by the host before a login succeeds, since it is called without a null check.
     */
    public OnFragmentInteractionListener callback;

    public EditText userEt;

    public EditText passwordEt;

    public TextView errorTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        userEt = view.findViewById(R.id.et_login_user);
        passwordEt = view.findViewById(R.id.et_login_password);
        errorTv = view.findViewById(R.id.tv_login_error);
        view.findViewById(R.id.btn_login).setOnClickListener(v -> login());
        view.findViewById(R.id.tv_login_register).setOnClickListener(
                v -> new RegistrationFragment().show(getChildFragmentManager(), "registration"));
        view.findViewById(R.id.tv_login_restore).setOnClickListener(
                v -> new PasswordRestoreFragment().show(getChildFragmentManager(), "password_restore"));
        return view;
    }

    public void showError(int message) {
        errorTv.setText(message);
        errorTv.setVisibility(View.VISIBLE);
    }

    public void login() {
        String user = userEt.getText().toString().trim();
        String password = passwordEt.getText().toString();
        // The user is trimmed but the password is not, so spaces count as part of a password.
        if (user.isEmpty() || password.isEmpty()) {
            showError(R.string.login_empty);
            return;
        }
        errorTv.setVisibility(View.GONE);
        Utils.hideKeyboard(getContext(), passwordEt);
        // doOnUnsubscribe dismisses this dialog, so it goes away on success, on failure or when
        // the lifecycle binding ends the subscription.
        final ProgressDialog progress = Utils.showProgress(getContext());
        // Captured before the asynchronous request starts, while the fragment is attached.
        final Application application = getActivity().getApplication();
        SostenibilitatApiClient.getInstance().sostenibilitatApi.postLogin(user, password)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(progress::dismiss)
                .compose(this.<UserInfo>bindToLifecycle())
                .subscribe(userInfo -> {
                    // The user's row is kept for the account page, under the user's id.
                    userInfo.id = userInfo.getUser().get_id();
                    // createOrUpdate inserts a new row or replaces the one with the same id, so
                    // logging in again keeps one row per user.
                    UserInfo.getUserInfoDao(application).createOrUpdate(userInfo);
                    ((BaseActivity) getActivity()).getPreferences().getString("user_id", null).set(userInfo.id);
                    // The Uri's fragment part "logged" tells the host which page to show next.
                    callback.onFragmentInteraction(Uri.fromParts("profile", "account", "logged"));
                }, throwable -> {
                    // An HTTP answer (401) means a wrong user or password; else the server was not reached.
                    boolean answered = throwable instanceof RetrofitError
                            && ((RetrofitError) throwable).getKind() == RetrofitError.Kind.HTTP;
                    showError(answered ? R.string.login_error : R.string.connection_error);
                });
    }
}
