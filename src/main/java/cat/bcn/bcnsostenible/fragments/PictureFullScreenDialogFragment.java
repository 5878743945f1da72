/*
 * Dialog fragment that only carries a WrapperImageView field, filled and cleared by its view
 * binder.
 */
package cat.bcn.bcnsostenible.fragments;

import androidx.fragment.app.DialogFragment;

import cat.bcn.bcnsostenible.views.WrapperImageView;

public class PictureFullScreenDialogFragment extends DialogFragment {

    public WrapperImageView imageView;


    public PictureFullScreenDialogFragment() {
        // Required empty public constructor
    }

}
