package cat.bcn.bcnsostenible.fragments;

import com.trello.rxlifecycle.components.support.RxDialogFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class PasswordRestoreFragment extends RxDialogFragment {


    /**
     * Left empty, as fragments must be recreatable with no arguments.
     */
    public PasswordRestoreFragment() {
        // Required empty public constructor
    }





}
