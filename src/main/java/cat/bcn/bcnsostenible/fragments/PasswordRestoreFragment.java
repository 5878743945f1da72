package cat.bcn.bcnsostenible.fragments;

import e.j.a.f.b.b_2;

/**
 * A simple {@link Fragment} subclass.
 */
public class PasswordRestoreFragment extends b_2 {


    /**
     * Left empty, as fragments must be recreatable with no arguments.
     */
    public PasswordRestoreFragment() {
        // Required empty public constructor
    }





}
