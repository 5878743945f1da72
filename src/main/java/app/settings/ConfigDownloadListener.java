package app.settings;

/**
 * Told when a config download has ended, and whether it failed
 *
 */

public interface ConfigDownloadListener {

	/**
	 * Called once the download has ended; failed is true when the config could not be had.
	 */
	public void onConfigDownloaded(boolean failed);

}
