/*
 * Gives subclasses access to the application, the host activity's toolbar, action bar and
 * preferences, and analytics events. The toolbar and action-bar lookups require a BaseActivity
 * host and throw otherwise, while getPreferences returns null in that case. The logo helpers cast
 * the host to MainActivity and change its logoShown flag and logo view. On creation it checks
 * connectivity and, when offline, shows a dialog that cannot be cancelled and whose only button
 * finishes the host activity.
 */
package app.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.core.Application;
import cat.bcn.mapabs.R;

import com.f2prateek.rx.preferences.RxSharedPreferences;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.trello.rxlifecycle.components.support.RxFragment;

/**
 * Base fragment class.
 */
public class BaseFragment extends RxFragment {

    /**
     * Gets the current application object.
     *
     * @return Application.
     */
    public Application getBcnApplication() {
        // Assumes the fragment is attached; getActivity() being null here throws.
        return (Application) getActivity().getApplication();
    }

    /**
     * Gets the action bar.
     *
     * @return Action bar.
     */
    public ActionBar getActionBar() {
        // A null activity also fails instanceof, so a detached fragment reaches the throw below.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getToolbarActionBar();
        } else {
            throw new UnsupportedOperationException("Activity does not extends BaseActivity");
        }
    }

    /**
     * Gets the main activity
     *
     * @return Main activity.
     */
    public MainActivity getMainActivity() {
        // Whichever branch runs, the host is cast to MainActivity. A null host gives null, and a
        // host of another type throws ClassCastException.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return (MainActivity) getActivity();
        } else {
            return (MainActivity) getActivity();
        }
    }

    /**
     * Called when the fragment is created.
     *
     * @param savedInstanceState The state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Gets the activity toolbar, if exists.
     *
     * @return Activity toolbar.
     */
    public Toolbar getToolbar() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getToolbar();
        } else {
            throw new UnsupportedOperationException("Activity does not extends BaseActivity");
        }
    }

    /**
     * @return Gets the application preferences.
     */
    public RxSharedPreferences getPreferences() {
        // Unlike the toolbar getters, this one returns null instead of throwing, so callers must
        // check the result.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getPreferences();
        } else {
            return null;
        }
    }

    /**
     * Hide the logo and change the main title if a toolbar exists.
     *
     * @param title The new title.
     */
    public void setTitleAndHideLogo(String title) {
        // Records that the logo is hidden before changing the view, so the activity's flag matches
        // what is shown.
        MainActivity mainActivity = getMainActivity();
        mainActivity.logoShown = false;
        mainActivity.imgLogo.setVisibility(View.GONE);

        // getToolbar already throws for a non-BaseActivity host, so this check only covers a
        // BaseActivity that reports no toolbar.
        if (getToolbar() != null) {
            getToolbar().setTitle(title);
        }
    }

    /**
     * Sends a GA event.
     *
     * @param screenName     Screen name.
     * @param actionCategory Event category.
     * @param action         Event action.
     */
    public void trackEvent(final String screenName, final String actionCategory, final String action) {
        // The screen name is set on the shared tracker itself, so it also applies to later hits.
        // It is also sent below as the event label.
        getBcnApplication().tracker.set("&cd", screenName);

        Tracker tracker = getBcnApplication().tracker;
        HitBuilders.HitBuilder<HitBuilders.EventBuilder> builder = new HitBuilders.EventBuilder();

        builder.set("&ec", actionCategory);
        builder.set("&ea", action);
        builder.set("&el", screenName);
        tracker.send(builder.build());
    }

    /**
     * Shows the logo and remove the title, if a toolbar exist.
     */
    public void showLogo() {
        MainActivity mainActivity = getMainActivity();
        // The flag is set even when imgLogo is null and nothing becomes visible.
        mainActivity.logoShown = true;

        ImageView imgLogo = mainActivity.imgLogo;
        if (imgLogo != null) {
            imgLogo.setVisibility(View.VISIBLE);
        }

        if (getToolbar() != null) {
            // An empty title leaves the logo as the only header content.
            getToolbar().setTitle("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs in onCreate, where the fragment is attached, so getContext is expected to be
        // non-null.
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Treated as offline when there is no active network, or when it is neither connected nor
        // connecting.
        if (!(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.Base_Theme_AppCompat_Light_Dialog);

            builder.setTitle(R.string.connection);
            // With cancelling off, back and outside touches do not close the dialog, so finishing
            // the activity is the only way out.
            builder.setCancelable(false);
            builder.setMessage(R.string.connection_error);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                BaseFragment.this.getActivity().finish();
            });

            final AlertDialog dialog = builder.create();
            // Button colors are applied in onShow because the dialog's buttons are available only
            // once it is shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positive.setTextColor(Color.BLACK);

                    Button negative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negative.setTextColor(Color.BLACK);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Pushes DETACH into the inherited lifecycle subject before super runs, so streams bound
        // to that event are told to end at this point.
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }
}
