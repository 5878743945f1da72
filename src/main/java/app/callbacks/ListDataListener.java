package app.callbacks;

import rx.functions.Action1;

/**
 * Receives the result of a request for a further page of a list.
 */
public interface ListDataListener {

    /**
     * A page arrived; refreshUpdateList is called back once its items are in the list.
     */
    void onItemsSlicePageLoaded(ListRefreshCallback refreshUpdateList, Object response);

    /**
     * The page request failed; resendRequest is the caller's action for the failure.
     */
    void onRequestFailed(Action1 resendRequest, Throwable ex);
}
