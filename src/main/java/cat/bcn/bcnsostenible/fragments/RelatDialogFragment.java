/*
 * Shows one story (a Relat) in a dialog without a title. Both constructors leave the data in the
 * arguments, and onCreate reads the story and its language back from them, so a dialog re-created
 * through the empty constructor still finds them. onCreateView fills a RelatView in full-text mode
 * and skips any part the story lacks.
 */
package cat.bcn.bcnsostenible.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import cat.bcn.bcnsostenible.database.entity.Relat;
import cat.bcn.bcnsostenible.views.RelatView;
import cat.bcn.mapabs.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows one story (a Relat) whole: its title, author, date and full text. The date is written
 * in the chosen language (the app language, "ca" by default).
 */
public class RelatDialogFragment extends DialogFragment {

    public Relat relat;
    public String language;

    public RelatDialogFragment() {
        // Required empty public constructor, used when the dialog is re-created
    }

    public RelatDialogFragment(Relat relat, String language) {
        Bundle args = new Bundle();
        args.putParcelable("relat", relat);
        args.putString("lang", language);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        if (getArguments() != null) {
            relat = getArguments().getParcelable("relat");
            // A missing or null "lang" falls back to "ca", so new Locale(language) below always
            // gets a value.
            language = getArguments().getString("lang", "ca");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_fragment_relat, container, false);
        RelatView relatView = rootView.findViewById(R.id.relat_dialog_view);
        relatView.setIsFullText(true);
        if (relat != null) {
            if (relat.getContent() != null) {
                relatView.setTitle(relat.getContent().getTitle());
                // A null text is shown as an empty body.
                relatView.setText(relat.getContent().getText() != null ? relat.getContent().getText() : "");
            }
            if (relat.getUser() != null) {
                relatView.setUsuari(relat.getUser().getName());
            }
            // created is in seconds
            SimpleDateFormat sdf = new SimpleDateFormat("d MMMM yyyy", new Locale(language));
            // The 1000L makes the product a long even if created is an int: 1,600,000,000 s times
            // 1000 would overflow an int, but here it gives 1,600,000,000,000 ms.
            relatView.setDate(sdf.format(new Date(relat.getCreated() * 1000L)));
        }
        rootView.findViewById(R.id.relat_dialog_close_btn).setOnClickListener(v -> dismiss());
        return rootView;
    }
}
