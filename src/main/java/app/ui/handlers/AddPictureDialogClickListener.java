/*
 * Handles a tap in the add-picture choice dialog. Item 0 calls the fragment's static launchCamera,
 * item 1 opens the system image picker, and any other index does nothing.
 */
package app.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import cat.bcn.bcnsostenible.fragments.AddPictureFragment;

public class AddPictureDialogClickListener implements DialogInterface.OnClickListener {
    public final AddPictureFragment fragment;

    public AddPictureDialogClickListener(AddPictureFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which != 0) {
            if (which == 1) {
                AddPictureFragment addPictureFragment = this.fragment;
                // The flag is set before the picker starts, so it is already true while the
                // fragment waits for the chosen image.
                addPictureFragment.gettingImage = true;
                Intent intent = new Intent("android.intent.action.PICK");
                intent.setType("image/*");
                // The picker is started from the activity, so the result is delivered to the
                // activity with request code 300, and that activity's result handling has to match
                // this code.
                addPictureFragment.getActivity().startActivityForResult(intent, 300);
                return;
            }
            return;
        }
        AddPictureFragment.launchCamera(this.fragment);
    }
}
