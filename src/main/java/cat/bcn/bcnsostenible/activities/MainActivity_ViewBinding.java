/*
 * Looks up the main screen's drawer layout, toolbar, logo image and search view inside a given
 * root view and stores them in the matching fields of a MainActivity; unbind later sets those same
 * fields back to null. Each lookup fails if the id is missing or the view has another type, and
 * the quoted field name says which binding failed.
 */
package cat.bcn.bcnsostenible.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.SearchView;
import cat.bcn.mapabs.R;

public class MainActivity_ViewBinding implements Unbinder {
    public MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.main_toolbar, "field 'mToolbar'", Toolbar.class);
        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.img_logo, "field 'imgLogo'", ImageView.class);
        target.searchView = Utils.findRequiredViewAsType(source, R.id.src_search, "field 'searchView'", SearchView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // The holder reference is cleared before the views, so a second unbind call finds null
        // here and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDrawerLayout = null;
        target.mToolbar = null;
        target.imgLogo = null;
        target.searchView = null;
    }
}
