/*
 * Represents the reply to a like request: a message m, a result string, and a LikeResult with the
 * like count and whether the current user likes the item.
 */
package cat.bcn.bcnsostenible.connection.containers;

import com.google.gson.annotations.SerializedName;

public class LikeContainer {

    /**
     * Holds four model keys as string constants, so every caller shares one spelling of each.
     */
    public static class Models {
        public static final String POINTS = "punts";
        public static final String PICS = "fotografies";
        public static final String HISTORIES = "relats";
        public static final String ITINERARIS = "itineraris";
    }

    public String m;
    public String result;
    public LikeResult results;

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public LikeResult getResults() {
        return results;
    }

    public void setResults(LikeResult results) {
        this.results = results;
    }

    public static class LikeResult {

        public int likes;
        @SerializedName("user_likes_it")
        public boolean userLikesIt = false;

        public int getLikes() {
            return likes;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public boolean isUserLikesIt() {
            return userLikesIt;
        }

        public void setUserLikesIt(boolean userLikesIt) {
            this.userLikesIt = userLikesIt;
        }

    }
}
