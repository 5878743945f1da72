/*
 * Closes the dialog on any button click and ignores which button was pressed.
 */
package app.ui.splash;

import android.content.DialogInterface;

import cat.bcn.bcnsostenible.activities.MainActivity;

public class DismissClickListener implements DialogInterface.OnClickListener
{
    public DismissClickListener(MainActivity activity)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
