package cat.bcn.bcnsostenible.fragments;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.text.HtmlLinks;

import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.mapabs.R;

/**
 * Shows the whole description of a point or route (HTML with links), which the detail screen
 * only shows in part with its "see more" link.
 */
public class DetailItemDescriptionDialogFragment extends DialogFragment {

    public String description;

    public DetailItemDescriptionDialogFragment() {
        // Required empty public constructor, used when the dialog is re-created
    }

    /**
     * The text is kept in the arguments so it survives re-creation through the empty constructor;
     * onCreate reads it back.
     */
    public DetailItemDescriptionDialogFragment(String description) {
        Bundle args = new Bundle();
        args.putString("description", description);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            description = getArguments().getString("description");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_description, container, false);
        TextView descriptionTv = rootView.findViewById(R.id.description_dialog_tv);
        // A null description leaves the layout's text as it is.
        if (description != null) {
            // links open from this dialog's context, as in the detail screen
            Utils.CustomURLSpan.context = getContext();
            descriptionTv.setText(HtmlLinks.linkifyHtml(description));
            // Without LinkMovementMethod the links render but do not respond to taps.
            descriptionTv.setMovementMethod(LinkMovementMethod.getInstance());
        }
        rootView.findViewById(R.id.description_dialog_close_btn).setOnClickListener(v -> dismiss());
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width fills the screen and the height wraps the content.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
