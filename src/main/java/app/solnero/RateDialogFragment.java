/*
 * Builds a three-button rating AlertDialog from values set through chained with... setters before
 * it is shown. The positive, neutral and negative buttons call rateAndExit, remindLaterAndExit and
 * disableAndExit on the listener. A cancel is reported as remind-later. An optional accent colour
 * is painted onto the buttons once the dialog is on screen.
 */
package app.solnero;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Map;

/**
 * The rating prompt: rate (store page), later, or never. Its message is the fetched message for
 * the app's language, else the given message resource, else the default rating strings.
 */
public class RateDialogFragment extends DialogFragment {

    /**
     * Told which choice was made; each choice continues the start of the app.
     */
    public interface RateDialogListener {
        void rateAndExit();

        void remindLaterAndExit();

        void disableAndExit();
    }

    /**
     * The value -1 marks the colour and each resource as unset, so a white accent (0xFFFFFFFF is
     * -1 as an int) counts as unset too. themeResId starts at 0, which AlertDialog.Builder takes
     * as the context's default dialog theme.
     */
    public int themeResId, accentColor = -1, titleRes = -1, messageRes = -1, iconRes = -1;
    public RateDialogListener listener;
    public Map<String, String> messageMap;
    public String language;

    /**
     * Each setter returns this so the setup chains. The values must be set before the dialog is
     * created, because onCreateDialog reads the fields only then.
     */
    public RateDialogFragment withThemeResId(int themeResId) {
        this.themeResId = themeResId;
        return this;
    }

    public RateDialogFragment withListener(RateDialogListener listener) {
        this.listener = listener;
        return this;
    }

    public RateDialogFragment withAccentColor(int accentColor) {
        this.accentColor = accentColor;
        return this;
    }

    public RateDialogFragment withTitle(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public RateDialogFragment withMessage(int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public RateDialogFragment withIcon(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }

    public RateDialogFragment withMessageMap(Map<String, String> messageMap) {
        this.messageMap = messageMap;
        return this;
    }

    public RateDialogFragment byLanguage(String language) {
        this.language = language;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), themeResId);
        builder.setTitle(titleRes != -1 ? titleRes : StringIds.dialog_rating_title);
        // Example: with messageMap {"es" -> text} and language "es", the fetched text is shown.
        // With language "en" there is no entry, so the message resource, or else the default
        // string, is used instead.
        String message = messageMap != null && language != null ? messageMap.get(language) : null;
        if (message != null) {
            builder.setMessage(message);
        } else {
            builder.setMessage(messageRes != -1 ? messageRes : StringIds.dialog_rating_message);
        }
        if (iconRes != -1) {
            builder.setIcon(iconRes);
        }
        // A press calls its listener method once, and the AlertDialog then dismisses itself.
        // Without a listener, the choice only closes the dialog.
        builder.setPositiveButton(StringIds.dialog_rating_positive, (dialog, which) -> {
            if (listener != null) listener.rateAndExit();
        });
        builder.setNeutralButton(StringIds.dialog_rating_neutral, (dialog, which) -> {
            if (listener != null) listener.remindLaterAndExit();
        });
        builder.setNegativeButton(StringIds.dialog_rating_negative, (dialog, which) -> {
            if (listener != null) listener.disableAndExit();
        });
        final AlertDialog dialog = builder.create();
        // Colours are set in the show listener because getButton gives null until the dialog has
        // been shown. The null check also covers a button that is missing.
        if (accentColor != -1) {
            dialog.setOnShowListener(shown -> {
                for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
                    Button button = dialog.getButton(which);
                    if (button != null) button.setTextColor(accentColor);
                }
            });
        }
        return dialog;
    }

    /**
     * Back counts as "later".
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // A button press dismisses the dialog without cancelling it, so a choice is reported once
        // and never also as remind-later.
        super.onCancel(dialog);
        if (listener != null) listener.remindLaterAndExit();
    }
}
