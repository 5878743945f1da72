package app.ui.handlers;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import b.k.a.a_2;
import b.k.a.i_2;
import b.t.h0;

import butterknife.ButterKnife;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.fragments.LoggedAccountFragment;
import cat.bcn.bcnsostenible.fragments.LoginFragment;
import cat.bcn.mapabs.R;

import app.ui.base.BaseFragment;
import app.callbacks.PhotoCaptureListener;

/**
 * Shows the logged-in or login account page inside this fragment, and swaps them when notified.
 */
public class ProfileFragment extends BaseFragment implements PhotoCaptureListener {
    public Fragment accountFragment;

    public final void showAccountFragment() {
        // The choice is made each time, so calling remove and then show refreshes after a login
        // state change.
        if (h0.E(getMainActivity())) {
            LoggedAccountFragment fragment = new LoggedAccountFragment();
            this.accountFragment = fragment;
            fragment.callback = this;
        } else {
            LoginFragment fragment2 = new LoginFragment();
            this.accountFragment = fragment2;
            fragment2.callback = this;
        }
        i_2 fragmentManager = (i_2) z();
        if (fragmentManager == null) {
            throw null;
        }
        a_2 transaction = new a_2(fragmentManager);
        transaction.b(R.id.flay_container, this.accountFragment);
        transaction.c();
    }

    public final void removeAccountFragment() {
        if (this.accountFragment != null) {
            i_2 fragmentManager = (i_2) z();
            if (fragmentManager == null) {
                throw null;
            }
            a_2 transaction = new a_2(fragmentManager);
            transaction.e(this.accountFragment);
            transaction.c();
        }
    }

    @Override
    public View d0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_profile, viewGroup, false);
        MainActivity.trackScreen("profile", "profile", null);
        ButterKnife.bind(this, inflate);
        return inflate;
    }

    /**
     * The URI fragment names the new state; either "login" or "logged" rebuilds the child page,
     * and any other value is ignored.
     */
    @Override
    public void onPhotoCaptured(Uri uri) {
        int c;
        // A URI without a fragment yields null, so the hashCode call throws.
        String fragment = uri.getFragment();
        int hashCode = fragment.hashCode();
        // Switch on "login" / "logged"
        if (hashCode != -1097337470) {
            if (hashCode == 103149417 && fragment.equals("login")) {
                c = 0;
            } else {
                c = -1;
            }
        } else if (fragment.equals("logged")) {
            c = 1;
        } else {
            c = -1;
        }
        if (c != 0) {
            if (c == 1) {
                removeAccountFragment();
                showAccountFragment();
            }
        } else {
            removeAccountFragment();
            showAccountFragment();
        }
    }

    @Override
    public void o0() {
        // The child page is detached before pausing and re-added on resume, so a stale account
        // state is not shown.
        removeAccountFragment();
        super.o0();
    }

    @Override
    public void s0() {
        super.s0();
        showAccountFragment();
    }
}
