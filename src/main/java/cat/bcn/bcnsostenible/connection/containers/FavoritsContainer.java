/*
 * Wraps the favourites reply: a result string and a list of Result items, with SerializedName
 * fixing both JSON keys.
 */
package cat.bcn.bcnsostenible.connection.containers;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FavoritsContainer {

    @SerializedName("result")
    public String result;
    @SerializedName("results")
    public List<Result> results = new ArrayList<Result>();

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

}
