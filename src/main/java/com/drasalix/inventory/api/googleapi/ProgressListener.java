/*
 * Callback for load progress; SequenceLoader reports 40, then 70.
 */
package com.drasalix.inventory.api.googleapi;

public interface ProgressListener {
    void onProgressUpdate(int progress);
}
