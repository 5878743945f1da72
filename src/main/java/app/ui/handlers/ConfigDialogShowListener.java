/*
 * When the config dialog appears, this listener colours both of its action buttons black. The
 * buttons are fetched inside onShow because AlertDialog only has them after it is shown.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import cat.bcn.bcnsostenible.fragments.ConfigFragment;

public class ConfigDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public ConfigDialogShowListener(ConfigFragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
