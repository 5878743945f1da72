/*
 * Turns HTML into styled text where plain URLs, emails and phone numbers become links, while the
 * anchors from the HTML keep their targets.
 */
package app.text;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.text.util.Linkify;

import androidx.core.util.Pair;

import cat.bcn.bcnsostenible.utils.Utils;

import java.util.ArrayList;

public class HtmlLinks extends Linkify {

    public static Spanned linkifyHtml(String html) {

        // Linkify only uses Spannable
        Spanned text = Html.fromHtml(html);

        int mask = Linkify.ALL;
        // The positions are taken now because Linkify.addLinks removes the URLSpans already on the
        // text before it adds its own.
        URLSpan[] currentSpans = text.getSpans(0, text.length(), URLSpan.class);

        ArrayList<Pair<Integer, Integer>> spanInfo = new ArrayList<>();

        for (URLSpan span : currentSpans) {
            spanInfo.add(new Pair<>(text.getSpanStart(span), text.getSpanEnd(span)));
        }

        // The text built by Html.fromHtml is a Spannable, so new spans can be added to it
        Spannable spannable = (Spannable) text;

        Linkify.addLinks(spannable, mask);

        // Puts each original anchor back on its recorded range, as a Utils.CustomURLSpan with the
        // anchor's URL. Spans are matched to ranges by index in currentSpans.
        for (int i = 0; i < currentSpans.length; i++) {
            spannable.setSpan(
                    new Utils.CustomURLSpan(currentSpans[i].getURL()),
                    spanInfo.get(i).first,
                    spanInfo.get(i).second,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
