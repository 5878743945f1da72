/*
 * Gson target for the remote rating config: day threshold, launch threshold and per-language
 * messages.
 */
package app.solnero;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatingConfig {
    @SerializedName("tmin")
    public int minDays;
    @SerializedName("num_apert")
    public int launchCount;
    @SerializedName("messages")
    public List<MessageItem> messages;
}
