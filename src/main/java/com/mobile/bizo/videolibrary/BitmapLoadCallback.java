/*
 * Receiver of an asynchronously loaded bitmap, which is first asked whether it still wants it.
 */
package com.mobile.bizo.videolibrary;

import android.graphics.Bitmap;

public interface BitmapLoadCallback
{
    boolean isRequested();

    void onBitmapLoaded(Bitmap bitmap);
}
