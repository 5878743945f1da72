/*
 * A fragment that takes all of its behaviour unchanged from BaseWebFragment.
 */
package cat.bcn.bcnsostenible.fragments;

import app.ui.base.BaseWebFragment;

public class FullProfileFragment extends BaseWebFragment {
}
