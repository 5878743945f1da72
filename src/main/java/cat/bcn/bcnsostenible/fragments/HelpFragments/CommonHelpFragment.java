/*
 * Builds one guide page: onCreateView inflates the layout from getLayoutRes and puts the string
 * from getTextRes in its help_text view, and subclasses override both getters in place of the
 * arguments.
 */
package cat.bcn.bcnsostenible.fragments.HelpFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cat.bcn.mapabs.R;

/**
 * One page of the guide: the "layout" argument with the "stringInflate" text in its help_text view.
 */
public class CommonHelpFragment extends Fragment {

    public int getLayoutRes() {
        // A missing "layout" key reads as 0.
        return getArguments().getInt("layout");
    }

    public int getTextRes() {
        return getArguments().getInt("stringInflate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        ((TextView) view.findViewById(R.id.help_text)).setText(getTextRes());
        return view;
    }
}
