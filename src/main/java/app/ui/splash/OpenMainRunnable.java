/*
 * Leaves the splash screen for the main activity with a slide animation, then finishes the splash
 * activity.
 */
package app.ui.splash;

import android.content.Intent;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.activities.SplashActivity;

public class OpenMainRunnable implements Runnable
{
    public final SplashActivity activity;
    public final SplashActivity context;

    public OpenMainRunnable(SplashActivity activity, SplashActivity context)
    {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public void run()
    {
        // The intent is built from context, while activity starts it; both may be the same
        // instance.
        Intent intent = new Intent(context, MainActivity.class);
        activity.startActivity(intent);

        // Must follow startActivity to apply the slide animations to this transition.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // close this activity
        activity.finish();
    }
}
