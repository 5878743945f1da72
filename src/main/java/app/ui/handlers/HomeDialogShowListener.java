/*
 * Colours the positive button of the fragment's locationDialog black whenever the dialog shows.
 * The dialog is read from the fragment at show time, not captured at construction.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.graphics.Color;

import cat.bcn.bcnsostenible.fragments.HomeFragment;

public class HomeDialogShowListener implements DialogInterface.OnShowListener {
    public final HomeFragment fragment;

    public HomeDialogShowListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        fragment.locationDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
    }
}
