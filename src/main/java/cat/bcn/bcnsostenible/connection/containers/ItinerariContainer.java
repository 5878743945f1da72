/*
 * Wraps a reply holding a result string and a single route in results; despite its plural name,
 * results is one Itinerari, not a list.
 */
package cat.bcn.bcnsostenible.connection.containers;

import cat.bcn.bcnsostenible.database.entity.Itinerari;

public class ItinerariContainer {

    public String result;
    public Itinerari results;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Itinerari getResults() {
        return results;
    }

    public void setResults(Itinerari results) {
        this.results = results;
    }

}
