/*
 * Callback with one no-argument method, notified when a confirmation happens.
 */
package app.callbacks;

public interface ConfirmListener {
    void onConfirmed();
}
