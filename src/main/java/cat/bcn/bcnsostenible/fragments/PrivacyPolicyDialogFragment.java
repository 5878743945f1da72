package cat.bcn.bcnsostenible.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.ConfigLoader;
import app.map.ui.LinkSpan;
import app.ui.handlers.WebDialogFragment;

import b.k.a.b_2;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;

/**
 * Dialog that shows the privacy policy text with a link to the legal page.
 */
public class PrivacyPolicyDialogFragment extends b_2 {

    public static final String privacyPolicyUrl = ConfigLoader.legalUrl;
    public View dialogView;

    @BindView(R.id.tv_text_privacy_policy)
    public TextView tvPrivacyPolicy;

    public PrivacyPolicyDialogFragment() {
        // Dialog style and theme
        Z = 0;
        a0 = R.style.Theme_AppCompat_Light_Dialog;
    }

    @Override
    public View d0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_fragment_privacy_policy, container, false);
        // The dialog must already exist here, since the title is set on it before the view is
        // returned.
        e0.setTitle(R.string.privacy_policy_title);
        ButterKnife.bind(this, dialogView);
        return dialogView;
    }

    @Override
    public void u0() {
        super.u0();
        Dialog dialog = e0;
        // Applied on start, after the window exists, so the dialog fills the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void w0(View view, Bundle savedInstanceState) {
        String text = J().getString(R.string.privacy_policy);
        tvPrivacyPolicy.setText(text);
        // Only the clickable substring of the text opens the legal page in a web dialog.
        LinkSpan.addLink(tvPrivacyPolicy, M(R.string.privacy_policy_clickable_text), () -> WebDialogFragment.newInstance(privacyPolicyUrl).S0(z(), privacyPolicyUrl));
    }

}
