/*
 * Implements the BaseListableContainer contract for routes with a result string and an ArrayList
 * of Itinerari; unlike the points list, it is not Parcelable.
 */
package cat.bcn.bcnsostenible.connection.containers;

import cat.bcn.bcnsostenible.database.entity.Itinerari;

import java.util.ArrayList;

public class ListRoutesContainer extends BaseListableContainer<Itinerari> {

    public String result;
    public ArrayList<Itinerari> results;

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public ArrayList<Itinerari> getResults() {
        return results;
    }

    @Override
    public void setResults(ArrayList<Itinerari> results) {
        this.results = results;
    }

}
