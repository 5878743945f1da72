/*
 * Wraps a list of MinPoint items in results, with no result string; the list is null until it is
 * set.
 */
package cat.bcn.bcnsostenible.connection.containers;

import cat.bcn.bcnsostenible.database.entity.MinPoint;

import java.util.List;

public class MinPointContainer {

    public List<MinPoint> results;

    public List<MinPoint> getResults() {
        return results;
    }

    public void setResults(List<MinPoint> results) {
        this.results = results;
    }

}
