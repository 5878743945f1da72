package com.teldanor.versioncontrol;

/**
 * Outcome of a {@link VersionControl#check} call, always delivered on the main thread.
 */
public interface VersionControlListener {

    /**
     * The check finished without a decision: the app's version or the document's minimum version
     * is unknown.
     */
    void onNoDecision();

    /**
     * The version document could not be fetched or read.
     */
    void onError(Exception e);

    /**
     * The check finished; when an update is required the alert has been shown.
     */
    void onResult(boolean updateRequired);
}
