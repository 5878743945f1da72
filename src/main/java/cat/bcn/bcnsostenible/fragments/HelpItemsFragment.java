/*
 * Shows the help pages in a swipeable pager with a dot indicator. onCreateView inflates
 * fragment_help_items and binds the pager and indicator. onViewCreated reads the optional fromHome
 * argument, builds a HelpPagerAdapter on the child fragment manager with that flag, links the
 * indicator to the pager and makes pages overlap by a margin taken from a dimension resource.
 */
package cat.bcn.bcnsostenible.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.callbacks.OnFragmentInteractionListener;
import app.ui.adapters.HelpPagerAdapter;
import app.ui.base.BaseFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Fragment to show the help items
 */
public class HelpItemsFragment extends BaseFragment {

    @BindView(R.id.vpg_welcome)
    public ViewPager vwPagerHelp;
    @BindView(R.id.indicator_welcome)
    public CirclePageIndicator pageIndicator;

    public HelpPagerAdapter pagerAdapter;

    /**
     * Defaults to false and is set again from the arguments in onViewCreated; HelpFragment passes
     * true.
     */
    public boolean fromHome = false;

    public HelpItemsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Attaching fails unless the host implements OnFragmentInteractionListener.
        try {
            OnFragmentInteractionListener aux = (OnFragmentInteractionListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_help_items, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no arguments, or with arguments that lack the key, fromHome stays false.
        if (getArguments() != null) {
            fromHome = getArguments().getBoolean("fromHome", false);
        }
        else
            fromHome = false;

        TypedValue val = new TypedValue();
        getResources().getValue(R.dimen.page_width, val, true);

        // getDimension returns pixels for the current display, and the cast truncates, so 24.6
        // becomes 24.
        int pageMargin = (int) getResources().getDimension (R.dimen.viewpager_page_margin);

        pagerAdapter = new HelpPagerAdapter(getChildFragmentManager(), fromHome);
        pagerAdapter.fromHome = fromHome;
        vwPagerHelp.setAdapter(pagerAdapter);
        // setViewPager must come after setAdapter, because the indicator reads its page count from
        // the pager's adapter.
        pageIndicator.setViewPager(vwPagerHelp);
        // Up to five pages on each side of the current one stay alive, so their fragments are not
        // recreated while swiping.
        vwPagerHelp.setOffscreenPageLimit(5);
        // A negative margin makes neighbouring pages overlap by pageMargin pixels. For example, pageMargin = 24
        // gives -24.
        vwPagerHelp.setPageMargin(-pageMargin);

    }
}
