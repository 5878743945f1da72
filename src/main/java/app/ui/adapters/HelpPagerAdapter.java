/*
 * Supplies the six pages of a help pager and builds a new fragment on each getItem call. Position
 * 0 gets the home flag from the constructor. Positions 1 and 3 share one layout but get different
 * guide text through their arguments. The other pages take no arguments at all. getCount and the
 * switch cases have to stay in step.
 */
package app.ui.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;

import cat.bcn.bcnsostenible.fragments.HelpFragments.CommonHelpFragment;
import cat.bcn.bcnsostenible.fragments.HelpFragments.CommonHelpFragment2;
import cat.bcn.bcnsostenible.fragments.HelpFragments.CommonHelpFragment4;
import cat.bcn.bcnsostenible.fragments.HelpFragments.CommonHelpFragment5;
import cat.bcn.bcnsostenible.fragments.HelpFragments.MainHelpFragment;
import cat.bcn.mapabs.R;

public class HelpPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

	/**
	 * Passed to the first page as isFromHome; changing it after construction affects only
	 * fragments created later.
	 */
	public boolean fromHome;

	public HelpPagerAdapter(FragmentManager fm, boolean fromHome) {
		super(fm);
		this.fromHome=fromHome;
	}

	@Override
	public Fragment getItem(int position) {

        Fragment fragment = null;

		Bundle bundle;
		// Each case picks the fragment class and, where one is needed, puts the layout and the
		// string resource for that page into its arguments.
		switch (position){
		case 0:
			fragment = new MainHelpFragment();
			bundle = new Bundle();
			bundle.putBoolean("isFromHome", fromHome);
			fragment.setArguments(bundle);
			bundle = new Bundle();
			bundle.putBoolean("isFromHome", fromHome);
			fragment.setArguments(bundle);
			break;
		case 1:
			fragment = new CommonHelpFragment();
			bundle = new Bundle();
			bundle.putInt("layout", R.layout.fragment_help_1);
			bundle.putInt("stringInflate", R.string.guide_1);
			fragment.setArguments(bundle);
			break;
		case 2:
			fragment = new CommonHelpFragment2();
			break;
		case 3:
			fragment = new CommonHelpFragment();
			bundle = new Bundle();
			bundle.putInt("layout", R.layout.fragment_help_1);
			bundle.putInt("stringInflate", R.string.guide_3);
			fragment.setArguments(bundle);
			break;
		case 4:
			fragment = new CommonHelpFragment4();
			break;
		case 5:
			fragment = new CommonHelpFragment5();
			break;
		}

		// Stays null for any position outside 0 to 5.
		return fragment;
	}

	
	@Override
	public int getCount() {
		// Must match the cases 0 to 5 in getItem.
		return 6;
	}

}
