package cat.bcn.bcnsostenible.fragments.HelpFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cat.bcn.mapabs.R;

/**
 * First page of the guide. The welcome title shows only at start, not when the guide is opened
 * from the menu ("isFromHome").
 */
public class MainHelpFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_main, container, false);
        // Missing arguments count as a start launch, so the title shows.
        boolean fromHome = getArguments() != null && getArguments().getBoolean("isFromHome", false);
        // GONE rather than INVISIBLE, so the hidden title frees its space.
        view.findViewById(R.id.help_title).setVisibility(fromHome ? View.GONE : View.VISIBLE);
        return view;
    }
}
