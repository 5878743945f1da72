/*
 * Gson target for one message entry: a language code and its text.
 */
package app.solnero;

import com.google.gson.annotations.SerializedName;

public class MessageItem {
    @SerializedName("languaje")
    public String language;
    @SerializedName("content")
    public String content;
}
