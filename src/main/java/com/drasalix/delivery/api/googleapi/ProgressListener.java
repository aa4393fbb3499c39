/*
 * Callback receiving load progress values from the sheet loaders.
 */
package com.drasalix.delivery.api.googleapi;

public interface ProgressListener {
    void onProgressUpdate(int progress);
}
