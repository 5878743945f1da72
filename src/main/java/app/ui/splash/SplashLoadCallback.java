package app.ui.splash;

import cat.bcn.bcnsostenible.activities.SplashActivity;

import com.teldanor.versioncontrol.VersionControlListener;

/**
 * Every outcome of the load ends in the rate dialog, except a true result in onResult.
 */
public class SplashLoadCallback implements VersionControlListener
{
    public final SplashActivity activity;
    public SplashLoadCallback(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onNoDecision() {
        SplashActivity.showRateDialog(activity);
    }

    @Override
    public void onError(Exception exc) {
        // The message is read but discarded; a failure still continues to the rate dialog.
        exc.getMessage();
        SplashActivity.showRateDialog(activity);
    }

    @Override
    public void onResult(boolean result) {
        if (!result)
        {
            SplashActivity.showRateDialog(activity);
        }

    }
}
