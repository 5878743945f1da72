package cat.bcn.bcnsostenible.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import app.callbacks.OnFragmentInteractionListener;
import app.ui.base.BaseFragment;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.mapabs.R;

/**
 * The guide shown at start while the "show_welcome" preference holds. Entering the app sends the
 * "help" Uri with "enter" to the activity; the check box turns the guide off for later starts.
 */
public class WelcomeHelpFragment extends BaseFragment {

    public CheckBox hideCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome_help, container, false);
        // Set before the enter button can be clicked, because enter() reads it.
        hideCheck = view.findViewById(R.id.cb_welcome_hide);
        view.findViewById(R.id.btn_welcome_enter).setOnClickListener(v -> enter());
        MainActivity.trackScreenEvent("welcome", "welcome", null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The same guide pages as the menu's quick guide, with the welcome title on the first.
        HelpItemsFragment helpItemsFragment = new HelpItemsFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromHome", false);
        helpItemsFragment.setArguments(bundle);
        // The child manager keeps the pages inside this fragment. Replace clears what is already
        // in welcome_container, so a view rebuilt after a configuration change holds one copy, not
        // two.
        getChildFragmentManager().beginTransaction().replace(R.id.welcome_container, helpItemsFragment).commit();
    }

    /**
     * The activity must implement OnFragmentInteractionListener, or the cast below throws
     * ClassCastException.
     */
    public void enter() {
        // The preference is only ever turned off here. An unchecked box leaves it as it was.
        if (hideCheck.isChecked()) {
            getPreferences().getBoolean("show_welcome", true).set(false);
        }
        ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction(Uri.fromParts("help", "enter", "help"));
    }
}
