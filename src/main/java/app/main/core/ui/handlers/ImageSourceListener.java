package app.main.core.ui.handlers;

import android.content.DialogInterface;
import android.content.Intent;

import cat.bcn.bcnsostenible.fragments.PointFragments.ValidateFragment;

/**
 * Handles the image source choice of the add-point form: item 0 opens the camera and item 1 opens
 * the gallery picker.
 */
public class ImageSourceListener implements DialogInterface.OnClickListener {
    /**
     * The form that receives the captured or picked image.
     */
    public final ValidateFragment fragment;

    public ImageSourceListener(ValidateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Indexes follow the order of the dialog's items; any index other than 0 or 1 does
        // nothing.
        if (which == 0) {
            ValidateFragment.startCameraCapture(fragment);
        } else if (which == 1) {
            // Marks that an image request is in progress before leaving for the picker.
            fragment.isGettingImage = true;
            Intent intent = new Intent(Intent.ACTION_PICK);
            // Limits the picker to images of any format.
            intent.setType("image/*");
            // Request code 300 (SELECT_PHOTO) is the one MainActivity forwards back to the
            // fragment as an IntentHolder.
            fragment.getActivity().startActivityForResult(intent, 300);
        }
    }
}
