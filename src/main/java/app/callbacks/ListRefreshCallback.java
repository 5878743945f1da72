package app.callbacks;

/**
 * Called back once a list change has finished (a page of items added, the search bar hidden).
 */
public interface ListRefreshCallback {

    /**
     * Runs after the change is done, so the caller can act on the new state.
     */
    void onFinished();
}
