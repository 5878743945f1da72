/*
 * Holds the splash activity as the prompt host for a rate dialog, with no members of its own
 * beyond it.
 */
package app.ui.splash;

import cat.bcn.bcnsostenible.activities.SplashActivity;

import app.solnero.RateDialog;

public class SplashCallback implements RateDialog.PromptHost
{
    public final SplashActivity activity;

    public SplashCallback(SplashActivity activity)
    {
        this.activity = activity;
    }
}
