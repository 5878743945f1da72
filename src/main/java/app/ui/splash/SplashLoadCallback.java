package app.ui.splash;

import cat.bcn.bcnsostenible.activities.SplashActivity;

import e.i.a.d.d_2;

/**
 * Every outcome of the load ends in the rate dialog, except a true result in c.
 */
public class SplashLoadCallback implements d_2
{
    public final SplashActivity activity;
    public SplashLoadCallback(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a() {
        SplashActivity.showRateDialog(activity);
    }

    @Override
    public void b(Exception exc) {
        // The message is read but discarded; a failure still continues to the rate dialog.
        exc.getMessage();
        SplashActivity.showRateDialog(activity);
    }

    @Override
    public void c(boolean result) {
        if (!result)
        {
            SplashActivity.showRateDialog(activity);
        }

    }
}
