/*
 * Binds the header text, header image and count text of a TitleView.ViewHolder from a source
 * layout, and nulls them on unbind. All three ids are required, so a layout lacking any of them
 * fails in the constructor.
 */
package cat.bcn.bcnsostenible.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class TitleView$ViewHolder_ViewBinding implements Unbinder {
    public TitleView.ViewHolder target;

    public TitleView$ViewHolder_ViewBinding(TitleView.ViewHolder target, View source) {
        this.target = target;

        target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
        target.imgheader = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'imgheader'", ImageView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    }

    @Override
    public void unbind() {
        TitleView.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Later unbind calls throw, since target is already null.
        this.target = null;

        target.tvHeader = null;
        target.imgheader = null;
        target.tvCount = null;
    }
}
