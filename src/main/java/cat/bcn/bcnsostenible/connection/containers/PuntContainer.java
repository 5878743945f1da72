/*
 * Holds one response that pairs a result string with a single Punt in the results field, readable
 * through the public fields or the getters and setters.
 */
package cat.bcn.bcnsostenible.connection.containers;

import cat.bcn.bcnsostenible.database.entity.Punt;

public class PuntContainer {

    public String               result;
    public Punt results;

    public String                getResult()                { return result; }

    public Punt              getResults()                {
        return results;
    }

    public void setResult(String result) { this.result = result; }

    public void setResults(Punt results) { this.results = results; }
}
