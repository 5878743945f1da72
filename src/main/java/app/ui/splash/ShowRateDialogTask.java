package app.ui.splash;

import cat.bcn.bcnsostenible.activities.SplashActivity;

import app.solnero.RateDialog;

/**
 * Starts the rate dialog's config fetch; the fetch then either prompts or continues to the main
 * screen.
 */
public class ShowRateDialogTask implements Runnable
{
    public final SplashActivity activity;
    public final RateDialog rateDialog;

    public ShowRateDialogTask(SplashActivity activity, RateDialog rateDialog)
    {
        this.activity = activity;
        this.rateDialog = rateDialog;
    }

    @Override
    public void run()
    {
        // Each run builds a new inner ConfigFetchTask bound to this rateDialog, so no task
        // instance is executed twice.
        rateDialog.new ConfigFetchTask(activity, false).execute();
    }
}
