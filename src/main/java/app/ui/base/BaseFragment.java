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

import b.a.k.a_2;
import b.a.k.h_2;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.core.Application;
import cat.bcn.mapabs.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.trello.rxlifecycle.FragmentEvent;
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
        // Assumes the fragment is attached; w() being null here throws.
        return (Application) w().getApplication();
    }

    /**
     * Gets the action bar.
     *
     * @return Action bar.
     */
    public a_2 getActionBar() {
        // Only activities extending BaseActivity expose this action bar; any other host throws.
        if (w() != null && w() instanceof BaseActivity) {
            return ((BaseActivity) w()).getSupportActionBar();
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
        // Both branches cast the same way, so a host that is not MainActivity fails with
        // ClassCastException, and a null host returns null.
        if (w() != null && w() instanceof BaseActivity) {
            return (MainActivity) w();
        } else {
            return (MainActivity) w();
        }
    }

    /**
     * Called when the fragment is created.
     *
     * @param savedInstanceState The state.
     */
    @Override
    public void T(Bundle savedInstanceState) {
        H = true;
    }

    /**
     * Gets the activity toolbar, if exists.
     *
     * @return Activity toolbar.
     */
    public Toolbar getToolbar() {
        if (w() != null && w() instanceof BaseActivity) {
            return ((BaseActivity) w()).getToolbar();
        } else {
            throw new UnsupportedOperationException("Activity does not extends BaseActivity");
        }
    }

    /**
     * @return Gets the application preferences.
     */
    public e.c.a.a.f_2 getPreferences() {
        // Unlike the toolbar and action bar getters, this returns null instead of throwing when
        // the host is not a BaseActivity.
        if (w() != null && w() instanceof BaseActivity) {
            return ((BaseActivity) w()).getPreferences();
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
        // Sets the flag before touching the view, so MainActivity can keep the logo hidden after
        // the view is recreated.
        MainActivity mainActivity = getMainActivity();
        mainActivity.logoVisible = false;
        // Unlike showLogo, there is no null check on imgLogo here.
        mainActivity.imgLogo.setVisibility(View.GONE);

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
        // Same as the activity version but also sends the screen name as the event label.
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
        mainActivity.logoVisible = true;

        ImageView imgLogo = mainActivity.imgLogo;
        if (imgLogo != null) {
            imgLogo.setVisibility(View.VISIBLE);
        }

        if (getToolbar() != null) {
            getToolbar().setTitle("");
        }
    }

    @Override
    public void Z(Bundle savedInstanceState) {
        super.Z(savedInstanceState);

        // Checks connectivity each time the view state is restored.
        ConnectivityManager cm = (ConnectivityManager) A().getSystemService(Context.CONNECTIVITY_SERVICE);

        // Treats a missing active network and a network that is not connecting alike.
        if (!(cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting())) {

            h_2.a_2 builder = new h_2.a_2(A(), R.style.Base_Theme_AppCompat_Light_Dialog);

            builder.g(R.string.connection);
            // Makes the dialog non-cancelable, so OK, which finishes the activity, is the only way
            // out.
            builder.a.m = false;
            builder.b(R.string.connection_error);
            builder.e(R.string.ok, (dialog, which) -> {
                BaseFragment.this.w().finish();
            });

            final h_2 dialog = builder.a();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Button text is forced to black after show, since the buttons only exist once
                    // the dialog is shown.
                    Button p = dialog.c(DialogInterface.BUTTON_POSITIVE);
                    p.setTextColor(Color.BLACK);

                    // No negative button is added, so this lookup may give null.
                    Button nn = dialog.c(DialogInterface.BUTTON_NEGATIVE);
                    nn.setTextColor(Color.BLACK);
                }
            });
            dialog.show();
        }
    }

    @Override
    public void e0() {
        super.e0();
    }

    @Override
    public void g0() {
        // Sends the DETACH lifecycle event before marking the call as handled.
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        H = true;
    }
}
