/*
 * Shows the quick-guide help screen. onCreateView inflates fragment_help, binds its container and
 * records a "tour" screen event. onViewCreated then sets the title and places a HelpItemsFragment
 * inside the help_screen container through the child fragment manager. The nested fragment
 * receives fromHome=true, which it reads when it builds its pager.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.callbacks.OnFragmentInteractionListener;
import app.ui.base.BaseFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.mapabs.R;

/**
 * Fragment to show the help
 */
public class HelpFragment extends BaseFragment {

    /**
     * Container that the child HelpItemsFragment is placed into in onViewCreated;
     * HelpFragment_ViewBinding fills this field.
     */
    @BindView(R.id.help_screen)
    public FrameLayout flayHelpScreen;

    public HelpFragment() {
        // Required empty public constructor
    }


    /**
     * The host must implement OnFragmentInteractionListener. The cast only checks this, so a wrong host
     * fails at attach time rather than later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            OnFragmentInteractionListener aux = (OnFragmentInteractionListener)activity;
        } catch (ClassCastException e) {
            // The message includes the host activity's toString() so the offending class shows in
            // the crash.
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help, container, false);
        // Binding before returning the view means flayHelpScreen is already set when onViewCreated
        // runs.
        ButterKnife.bind(this, view);

        MainActivity
                .trackScreenEvent(
                        "tour",
                        "tour",
                        null);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitleAndHideLogo(getString(R.string.menu_entry_fast_guide));

        Fragment helpItemsFragment = new HelpItemsFragment();
        Bundle bundle = new Bundle();
        // HelpItemsFragment reads this key back in onViewCreated and passes it to its pager
        // adapter.
        bundle.putBoolean("fromHome", true);
        helpItemsFragment.setArguments(bundle);
        // Show the help items inside the help screen container
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace instead of add means that if onViewCreated runs again, a fresh child takes the
        // place of the old one rather than stacking on top of it.
        transaction.replace(R.id.help_screen, helpItemsFragment);
        // commit is asynchronous, so the child appears once the transaction is executed, not on
        // return.
        transaction.commit();

    }
}
