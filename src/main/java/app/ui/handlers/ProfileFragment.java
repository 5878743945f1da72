/*
 * A profile screen whose child container flay_container holds either a LoggedAccountFragment or a
 * LoginFragment. Which one is chosen by Utils.isLoggedIn each time the child is shown. The child
 * is added in onResume and removed in onPause, and it reports back through onFragmentInteraction
 * with this fragment as its callback. A "login" or "logged" message removes the current child and
 * adds a new one, which re-checks the login state.
 */
package app.ui.handlers;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import cat.bcn.bcnsostenible.utils.Utils;

import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.fragments.LoggedAccountFragment;
import cat.bcn.bcnsostenible.fragments.LoginFragment;
import cat.bcn.mapabs.R;

import app.ui.base.BaseFragment;
import app.callbacks.OnFragmentInteractionListener;

public class ProfileFragment extends BaseFragment implements OnFragmentInteractionListener {
    /**
     * The child currently shown, or the last one shown; it is still held after being removed.
     */
    public Fragment accountFragment;

    /**
     * Always creates a new child, so removeAccountFragment has to run first or two children end up
     * in the container.
     */
    public final void showAccountFragment() {
        if (Utils.isLoggedIn(getMainActivity())) {
            LoggedAccountFragment fragment = new LoggedAccountFragment();
            this.accountFragment = fragment;
            fragment.callback = this;
        } else {
            LoginFragment loginFragment = new LoginFragment();
            this.accountFragment = loginFragment;
            loginFragment.callback = this;
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragmentManager == null) {
            throw null;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.flay_container, this.accountFragment);
        // commit is asynchronous, so the child is attached on a later main-thread pass.
        transaction.commit();
    }

    public final void removeAccountFragment() {
        // Before the first show there is nothing to remove.
        if (this.accountFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            if (fragmentManager == null) {
                throw null;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(this.accountFragment);
            transaction.commit();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_profile, viewGroup, false);
        MainActivity.trackScreenEvent("profile", "profile", null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        int state;
        // The URI must have a fragment part; a null fragment throws at hashCode.
        String fragment = uri.getFragment();
        // The hash only narrows the choice and equals makes the decision. Any other string, even
        // one with a matching hash, ends with state -1 and is ignored.
        int hashCode = fragment.hashCode();
        // Switch on "login" / "logged"
        if (hashCode != -1097337470) {
            if (hashCode == 103149417 && fragment.equals("login")) {
                state = 0;
            } else {
                state = -1;
            }
        } else if (fragment.equals("logged")) {
            state = 1;
        } else {
            state = -1;
        }
        // Both recognised messages perform the same swap.
        if (state != 0) {
            if (state == 1) {
                removeAccountFragment();
                showAccountFragment();
            }
        } else {
            removeAccountFragment();
            showAccountFragment();
        }
    }

    @Override
    public void onPause() {
        // Removing the child here pairs with the add in onResume, so each resume starts from an
        // empty container.
        removeAccountFragment();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        showAccountFragment();
    }
}
