package com.drasalix.leadtracking.api.googleapi;

/**
 * An interface for notification about the progress of the data uploading operation from Google Sheets.
 */
public interface ProgressListener {
	/**
	 * Notification about the progress of the data loading operation.
	 * @param progress actual progress (in percent) of the data loading operation.
	 */
	void onProgressUpdate(int progress);
}
