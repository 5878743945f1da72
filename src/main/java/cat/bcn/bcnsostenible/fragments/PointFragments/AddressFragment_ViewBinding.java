/*
 * Wires AddressFragment's views from an inflated layout. The address field is assigned directly,
 * and both buttons forward clicks to the fragment's OnClick, which tells them apart by view id.
 * unbind clears the fields and listeners once; a second call throws.
 */
package cat.bcn.bcnsostenible.fragments.PointFragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cat.bcn.mapabs.R;

public class AddressFragment_ViewBinding implements Unbinder {
    public AddressFragment target;

    public AddressFragment_ViewBinding(AddressFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing from the layout, and the description
        // text appears in the error message.
        target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txt_address, "field 'txtAddress'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_continue, "field 'btnContinue' and method 'OnClick'");
        // Checks that the view is a Button; the field still keeps it as a plain View.
        Utils.castView(view, R.id.btn_continue, "field 'btnContinue'", Button.class);
        btnContinue = view;
        // The debouncing listener drops a second tap that comes in before the first has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_go, "method 'OnClick'");
        btnGo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        AddressFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtAddress = null;

        btnContinue.setOnClickListener(null);
        btnContinue = null;
        btnGo.setOnClickListener(null);
        btnGo = null;

    }

    public View btnContinue;

    public View btnGo;
}
