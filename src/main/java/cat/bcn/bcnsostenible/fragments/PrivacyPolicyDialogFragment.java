/*
 * Shows the privacy policy text in a full-screen dialog and turns part of it into a link that
 * opens the legal page in a WebDialogFragment; the accept button's dismissal is wired by its view
 * binder.
 */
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

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import cat.bcn.mapabs.R;

/**
 * Dialog that shows the privacy policy text with a link to the legal page.
 */
public class PrivacyPolicyDialogFragment extends DialogFragment {

    /**
     * Read once when the class is initialised, so a later change to ConfigLoader.legalUrl is not
     * seen here.
     */
    public static final String privacyPolicyUrl = ConfigLoader.legalUrl;
    public View dialogView;

    @BindView(R.id.tv_text_privacy_policy)
    public TextView tvPrivacyPolicy;

    /**
     * Setting the style in the constructor, before onCreateDialog, makes it apply to the dialog
     * this fragment builds.
     */
    public PrivacyPolicyDialogFragment() {
        // Dialog style and theme
        setStyle(0, R.style.Theme_AppCompat_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogView = inflater.inflate(R.layout.dialog_fragment_privacy_policy, container, false);
        getDialog().setTitle(R.string.privacy_policy_title);
        ButterKnife.bind(this, dialogView);
        return dialogView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Done in onStart because the dialog window exists by then; it stretches the dialog over
        // the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        String text = getResources().getString(R.string.privacy_policy);
        tvPrivacyPolicy.setText(text);
        // Only the text matching privacy_policy_clickable_text is clickable; the URL also serves
        // as the child fragment's tag.
        LinkSpan.linkify(tvPrivacyPolicy, getString(R.string.privacy_policy_clickable_text), () -> WebDialogFragment.newInstance(privacyPolicyUrl).show(getChildFragmentManager(), privacyPolicyUrl));
    }

}
