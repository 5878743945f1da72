/*
 * Defines the common shape for list replies: a result string plus an ArrayList of items of type T,
 * read and written through abstract accessors.
 */
package cat.bcn.bcnsostenible.connection.containers;

import java.util.ArrayList;

public abstract class BaseListableContainer<T> {
    public abstract String getResult();

    public abstract ArrayList<T> getResults();

    public abstract void setResult(String result);

    public abstract void setResults(ArrayList<T> results);
}
