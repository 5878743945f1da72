package cat.bcn.bcnsostenible.fragments;

import androidx.fragment.app.DialogFragment;

public class PictureFullScreenDialogFragment extends DialogFragment {


    /**
     * Left empty, as fragments must be recreatable with no arguments.
     */
    public PictureFullScreenDialogFragment() {
        // Required empty public constructor
    }

}
