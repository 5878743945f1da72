package app.ui.handlers;

import android.content.DialogInterface;
import android.graphics.Color;

import b.a.k.h_2;

import cat.bcn.bcnsostenible.fragments.ConfigFragment;

/**
 * Recolours both buttons of the given dialog to black each time it is shown; the fragment argument
 * is accepted but never stored.
 */
public class ConfigDialogShowListener implements DialogInterface.OnShowListener {
    public final h_2 dialog;

    public ConfigDialogShowListener(ConfigFragment fragment, h_2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.c(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dialog.c(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }
}
