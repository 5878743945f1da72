/*
 * Once the given alert dialog is shown, this listener turns its positive and negative buttons
 * black.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import cat.bcn.bcnsostenible.fragments.AddInterestingPointFragment;

public class AddPointDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;

    public AddPointDialogShowListener(Fragment fragment, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // AlertDialog creates its buttons while it is being shown, so getButton is called here and
        // not while the dialog is being built.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
