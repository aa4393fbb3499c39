package com.drasalix.FacebookPlugin.adapter;

import android.graphics.Bitmap;

/**
 * Hears, on the main thread, that an image has been loaded.
 */
public interface OnBitmapPreparedListener {

    void onBitmapPrepared(Bitmap bitmap);
}
