package cat.bcn.bcnsostenible.fragments;

import b.k.a.b_2;

public class PictureFullScreenDialogFragment extends b_2 {


    /**
     * Left empty, as fragments must be recreatable with no arguments.
     */
    public PictureFullScreenDialogFragment() {
        // Required empty public constructor
    }

}
