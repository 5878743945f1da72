/*
 * Holds a decoded response made of a status string and an array of ResultElement, exposed through
 * plain fields and matching getters and setters.
 */
package cat.bcn.bcnsostenible.connection.containers.maps;

public class GMaps {

    public ResultElement[] results;

    public String          status;

    public ResultElement[]  getResults() { return results; }

    public String           getStatus() { return status; }

    public void             setResults(ResultElement[] results) { this.results = results; }

    public void             setStatus(String status) { this.status = status; }
}
