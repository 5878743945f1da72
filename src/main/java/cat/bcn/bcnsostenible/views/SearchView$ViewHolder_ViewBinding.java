/*
 * Binds the search button and text field of a SearchView.ViewHolder to views in a source layout by
 * id, and releases them on unbind. Both views are required, so a missing id or a wrong type fails
 * in the constructor.
 */
package cat.bcn.bcnsostenible.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class SearchView$ViewHolder_ViewBinding implements Unbinder {
    public SearchView.ViewHolder target;

    public SearchView$ViewHolder_ViewBinding(SearchView.ViewHolder target, View source) {
        this.target = target;

        target.imgbtnSearch = Utils.findRequiredViewAsType(source, R.id.imgbtn_search, "field 'imgbtnSearch'", ImageButton.class);
        target.edtxtSearch = Utils.findRequiredViewAsType(source, R.id.edtxt_search, "field 'edtxtSearch'", EditText.class);
    }

    @Override
    public void unbind() {
        SearchView.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind throw.
        this.target = null;

        target.imgbtnSearch = null;
        target.edtxtSearch = null;
    }
}
