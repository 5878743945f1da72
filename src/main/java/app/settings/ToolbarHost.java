package app.settings;

/**
 * Callback notified of a boolean state change
 *
 */

public interface ToolbarHost {

	/**
	 * Called with the new boolean state each time it changes.
	 */
	public void onChanged(boolean dirty);

}
