package app.ui.handlers;

import android.content.DialogInterface;
import android.graphics.Color;

import b.a.k.h_2;

import cat.bcn.bcnsostenible.fragments.AddInterestingPointFragment;

/**
 * Recolours both buttons of the given dialog to black when it is shown; the fragment argument is
 * unused.
 */
public class AddPointDialogShowListener implements DialogInterface.OnShowListener {
    public final h_2 dialog;

    public AddPointDialogShowListener(AddInterestingPointFragment fragment, h_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.c(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.c(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
