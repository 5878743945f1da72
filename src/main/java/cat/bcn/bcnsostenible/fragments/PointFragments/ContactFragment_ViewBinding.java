/*
 * Binds ContactFragment's three text fields and its expandable view from the layout. It hooks the
 * continue button directly to the fragment's listener, with no fragment method in between. unbind
 * nulls those fields and the button listener, and throws if called again.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.bcnsostenible.views.TitleExpandableView;
import cat.bcn.mapabs.R;

public class ContactFragment_ViewBinding implements Unbinder {
    public ContactFragment target;

    public ContactFragment_ViewBinding(ContactFragment target, View source) {
        this.target = target;

        target.txtTelephone = Utils.findRequiredViewAsType(source, R.id.txt_telephone, "field 'txtTelephone'", EditText.class);
        target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", EditText.class);
        target.txtWeb = Utils.findRequiredViewAsType(source, R.id.txt_web, "field 'txtWeb'", EditText.class);
        // Typed lookup: the view must be a TitleExpandableView, whose child the fragment later
        // binds the social fields from.
        target.tevSocialNetworks = Utils.findRequiredViewAsType(source, R.id.tev_social_networks, "field 'tevSocialNetworks'", TitleExpandableView.class);
        View view;
        // A click calls target.listener.onConfirmed() with no check, so onAttach must have set the
        // listener by then.
        view = Utils.findRequiredView(source, R.id.btn_continue, "method 'continueClick'");
        btnContinue = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.listener.onConfirmed();
            }
        });
    }

    @Override
    public void unbind() {
        ContactFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the fields set by this class are cleared; the social fields belong to the holder's
        // own binding.
        target.txtTelephone = null;
        target.txtEmail = null;
        target.txtWeb = null;
        target.tevSocialNetworks = null;

        btnContinue.setOnClickListener(null);
        btnContinue = null;

    }

    public View btnContinue;
}
