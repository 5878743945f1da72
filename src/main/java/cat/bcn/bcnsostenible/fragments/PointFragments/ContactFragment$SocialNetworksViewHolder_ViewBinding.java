/*
 * Binds the four social network fields of ContactFragment's holder from the view it is given,
 * which is the expandable view's child rather than the fragment layout. unbind nulls them and may
 * run only once.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class ContactFragment$SocialNetworksViewHolder_ViewBinding implements Unbinder {
    public ContactFragment.SocialNetworksViewHolder target;

    public ContactFragment$SocialNetworksViewHolder_ViewBinding(ContactFragment.SocialNetworksViewHolder target,
                                                                View source) {
        this.target = target;

        // Each lookup throws if the child view lacks the id, so that view must contain all four
        // fields.
        target.txtFacebook = Utils.findRequiredViewAsType(source, R.id.txt_facebook, "field 'txtFacebook'", EditText.class);
        target.txtTwitter = Utils.findRequiredViewAsType(source, R.id.txt_twitter, "field 'txtTwitter'", EditText.class);
        target.txtGooglePlus = Utils.findRequiredViewAsType(source, R.id.txt_googleplus, "field 'txtGooglePlus'", EditText.class);
        target.txtInstagram = Utils.findRequiredViewAsType(source, R.id.txt_instagram, "field 'txtInstagram'", EditText.class);
    }

    @Override
    public void unbind() {
        ContactFragment.SocialNetworksViewHolder target = this.target;
        // target is nulled on the first unbind, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtFacebook = null;
        target.txtTwitter = null;
        target.txtGooglePlus = null;
        target.txtInstagram = null;

    }
}
