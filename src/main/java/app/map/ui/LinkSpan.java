/*
 * Clickable span that forwards clicks to a callback, plus linkify, which puts such a span over the
 * first occurrence of a substring in a TextView's text and makes the view dispatch touches to
 * spans.
 */
package app.map.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public class LinkSpan extends ClickableSpan {

    /**
     * May be null, in which case clicks do nothing.
     */
    public SpanClickListener listener;

    public LinkSpan(SpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick();
        }
    }

    public interface SpanClickListener {
        void onSpanClick();
    }

    public static void linkify(TextView view, String target, SpanClickListener listener) {
        CharSequence currentText = view.getText();
        String str = currentText.toString();
        SpannableString spannableString;
        LinkSpan span = new LinkSpan(listener);

        // Only the first match is linked; an empty target matches at 0 and yields a zero-length
        // span.
        int start = str.indexOf(target);
        int end = start + target.length();

        if (start == -1) return; // target not found in the text

        // Spannable text is marked in place; other text is copied into a SpannableString that must
        // be set back on the view for the span to take effect.
        if (currentText instanceof Spannable) {
            ((Spannable)currentText).setSpan(span, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = SpannableString.valueOf(currentText);
            spannableString.setSpan(span, start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        }

        final MovementMethod movementMethod = view.getMovementMethod();
        // ClickableSpan clicks are delivered only under LinkMovementMethod, so any other movement
        // method is replaced.
        if ((movementMethod == null) || !(movementMethod instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
