/*
 * Colours an alert dialog's positive button black when the dialog is shown.
 */
package app.ui.splash;

import android.content.DialogInterface;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import cat.bcn.bcnsostenible.activities.MainActivity;

public class ButtonColorListener implements DialogInterface.OnShowListener
{
    public final AlertDialog dialog;
    public ButtonColorListener(MainActivity activity, AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // The buttons exist only once the dialog is shown, which is why this runs in onShow rather
        // than at construction.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }
}
