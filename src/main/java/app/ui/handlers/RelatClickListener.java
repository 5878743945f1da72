/*
 * Opens a RelatDialogFragment for the relat of the fragment's punt whose position matches the
 * clicked RelatView's tag. The dialog is given the "app_lang" preference, which defaults to "ca".
 */
package app.ui.handlers;

import android.view.View;

import cat.bcn.bcnsostenible.database.entity.Relat;
import cat.bcn.bcnsostenible.fragments.DetailItemFragment;
import cat.bcn.bcnsostenible.fragments.RelatDialogFragment;
import cat.bcn.bcnsostenible.views.RelatView;

public class RelatClickListener implements View.OnClickListener {
    public final DetailItemFragment fragment;

    public RelatClickListener(DetailItemFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The view must be a RelatView whose tag is an Integer position.
        int position = (Integer) ((RelatView) view).getTag();
        int cont = 0;
        // Walks the relats counting from 0; a position past the end shows nothing.
        for (Relat relat : fragment.punt.getRelats()) {
            if (position == cont) {
                RelatDialogFragment relatDialogFragment = new RelatDialogFragment(relat, fragment.getPreferences().getString("app_lang", "ca").get());
                relatDialogFragment.show(fragment.getChildFragmentManager(), "RelatDialogFragment");
                break;
            }
            cont++;
        }
    }
}
