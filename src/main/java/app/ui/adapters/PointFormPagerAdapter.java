/*
 * Supplies the four steps of a point form as pages. Each step's fragment is created on its first
 * request, and the same cached instance is returned afterwards. The first three steps receive the
 * shared confirm listener when they are created, so listener must be set before those pages are
 * first requested; the last step gets none. Each fragment gets an empty argument bundle. Saving
 * and restoring state are left to the base class unchanged.
 */
package app.ui.adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.callbacks.ConfirmListener;
import app.ui.base.BaseFragment;

import cat.bcn.bcnsostenible.fragments.PointFragments.AddressFragment;
import cat.bcn.bcnsostenible.fragments.PointFragments.ContactFragment;
import cat.bcn.bcnsostenible.fragments.PointFragments.ScreenPointDataFragment;
import cat.bcn.bcnsostenible.fragments.PointFragments.ValidateFragment;

public class PointFormPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Copied into the fragments only when they are created, so reassigning it later does not reach
     * steps that already exist.
     */
    public ConfirmListener listener;

    /**
     * One cached instance per step, null until its page is first requested.
     */
    public ScreenPointDataFragment screenPointDataFragment = null;
    public AddressFragment addressFragment = null;
    public ContactFragment contactFragment = null;
    public ValidateFragment validateFragment = null;

    public PointFormPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader){
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState(){
        return super.saveState();
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;

        Bundle bundle;
        switch (position){
            case 0:
                // Creating the fragment only once means repeated getItem calls for a position
                // return the same fragment.
                if (screenPointDataFragment == null) {
                    screenPointDataFragment = new ScreenPointDataFragment();
                    screenPointDataFragment.listener=listener;
                    bundle = new Bundle();
                    screenPointDataFragment.setArguments(bundle);
                }
                fragment = screenPointDataFragment;
                break;
            case 1:
                if ( addressFragment == null){
                    addressFragment = new AddressFragment();
                    addressFragment.listener=listener;
                    bundle = new Bundle();
                    addressFragment.setArguments(bundle);

                }
                fragment = addressFragment;
                break;
            case 2:
                if ( contactFragment == null){
                    contactFragment = new ContactFragment();
                    contactFragment.listener=listener;
                    bundle = new Bundle();
                    contactFragment.setArguments(bundle);
                }
                fragment = contactFragment;
                break;
            case 3:
                if ( validateFragment == null){
                    // This step is not given the listener, unlike the three before it.
                    validateFragment = new ValidateFragment();
                    bundle = new Bundle();
                    validateFragment.setArguments(bundle);
                }
                fragment = validateFragment;
                break;
        }

        // Stays null for any position outside 0 to 3.
        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the number of cases in getItem.
        return 4;
    }

}
