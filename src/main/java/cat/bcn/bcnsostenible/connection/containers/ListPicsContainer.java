/*
 * Wraps a list of pictures: a result string and an ArrayList of Picture in results, which stays
 * null until it is set.
 */
package cat.bcn.bcnsostenible.connection.containers;

import cat.bcn.bcnsostenible.database.entity.Picture;

import java.util.ArrayList;

public class ListPicsContainer {

    public String result;
    public ArrayList<Picture> results;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public ArrayList<Picture> getResults() {
        return results;
    }

    public void setResults(ArrayList<Picture> results) {
        this.results = results;
    }

}
