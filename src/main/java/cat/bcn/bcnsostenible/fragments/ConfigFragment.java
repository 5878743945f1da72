package cat.bcn.bcnsostenible.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import app.callbacks.OnFragmentInteractionListener;
import app.ui.base.BaseFragment;
import app.ui.handlers.ConfigDialogShowListener;

import cat.bcn.bcnsostenible.activities.MainActivity;
import cat.bcn.bcnsostenible.utils.Utils;
import cat.bcn.mapabs.R;

/**
 * The drawer's settings entry: the app's language (stored as "app_lang"; a change restarts
 * MainActivity with "changedLang") and a new download of the app's data.
 */
public class ConfigFragment extends BaseFragment {

    public RadioGroup languageGroup;

    public String currentLang;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        setTitleAndHideLogo(getString(R.string.menu_entry_config));
        MainActivity.trackScreenEvent("settings", "settings", null);

        currentLang = getPreferences().getString("app_lang", "ca").get();
        languageGroup = view.findViewById(R.id.rg_config_language);
        // The stored language is checked before the listener is set, so it does not restart.
        languageGroup.check("es".equals(currentLang) ? R.id.rb_lang_es
                : "en".equals(currentLang) ? R.id.rb_lang_en : R.id.rb_lang_ca);
        // Any checked id other than es or en maps to "ca".
        languageGroup.setOnCheckedChangeListener((group, checkedId) -> changeLanguage(
                checkedId == R.id.rb_lang_es ? "es" : checkedId == R.id.rb_lang_en ? "en" : "ca"));
        view.findViewById(R.id.btn_config_reload).setOnClickListener(v -> showReloadDialog());
        return view;
    }

    /**
     * Stores and applies the language, then restarts MainActivity, which opens this screen again.
     */
    public void changeLanguage(String lang) {
        // Choosing the current language again does nothing and does not restart.
        if (lang.equals(currentLang)) {
            return;
        }
        // The language is stored before the restart so the new MainActivity reads it.
        getPreferences().getString("app_lang", "ca").set(lang);
        MainActivity.trackLanguageEvent(lang);
        Utils.setLocale(getActivity().getApplication(), lang);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("changedLang", true);
        startActivity(intent);
        // The old activity is finished so the screen with the previous language does not stay on
        // the back stack.
        getActivity().finish();
    }

    /**
     * Asks before downloading the app's data again; MainActivity does the download.
     */
    public void showReloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.config_reload);
        builder.setMessage(R.string.config_reload_msg);
        // The hosting activity must implement OnFragmentInteractionListener, or this cast throws
        // ClassCastException when Yes is tapped.
        builder.setPositiveButton(R.string.yes, (dialog, which) -> ((OnFragmentInteractionListener) getActivity())
                .onFragmentInteraction(Uri.fromParts("config_download", "config_download", "config_download")));
        builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ConfigDialogShowListener(this, dialog));
        dialog.show();
    }
}
