package com.drasalix.quotecalculator.api.googleapi;

/**
 * This interface is for progress listening
 */
public interface ProgressListener
{
    void onProgressUpdate(int percent);
}
