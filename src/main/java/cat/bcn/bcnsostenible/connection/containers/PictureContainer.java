/*
 * Holds one response that pairs a result string with a single Picture in the results field,
 * readable through the public fields or the getters and setters.
 */
package cat.bcn.bcnsostenible.connection.containers;

import cat.bcn.bcnsostenible.database.entity.Picture;

public class PictureContainer {

    public String               result;
    public Picture results;

    public String                getResult()                { return result; }

    public Picture              getResults()                {
        return results;
    }

    public void setResult(String result) { this.result = result; }

    public void setResults(Picture results) { this.results = results; }
}
