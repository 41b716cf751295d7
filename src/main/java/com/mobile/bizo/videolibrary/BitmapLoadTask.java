/*
 * Background job that loads one image file for a callback. It reuses the loader's memory cache, or
 * else decodes the file at a reduced sample size. The calculator is read from the loader when the
 * job runs, so a calculator set after submission still applies.
 */
package com.mobile.bizo.videolibrary;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

final class BitmapLoadTask implements Runnable
{
    private final BitmapLoadCallback callback;
    private final File file;

    private BitmapLoader loader;

    BitmapLoadTask(BitmapLoader loader, BitmapLoadCallback callback, File file)
    {
        this.loader = loader;
        this.callback = callback;
        this.file = file;
    }

    @Override
    public final void run()
    {
        // Check if callback is still requested

        if(callback.isRequested())
        {
            // Check if bitmap is cached

            Bitmap bitmap = loader.getCachedBitmap(file);

            // If not

            if(bitmap == null)
            {
                // Extract bitmap sizes

                BitmapFactory.Options options = new BitmapFactory.Options();

                // A bounds-only pass fills outWidth and outHeight without allocating pixels, so
                // the calculator gets the full image size.
                options.inJustDecodeBounds = true;

                BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                // Calculate sample size

                options.inSampleSize = loader.sampleSizeCalculator.calculateSampleSize(options.outWidth, options.outHeight);

                // Decode whole bitmap

                options.inJustDecodeBounds = false;

                // The second pass decodes the pixels. With a sample size of 2, a 4000x3000 image
                // comes back as 2000x1500.
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

                // Cache it

                loader.cache.put(file, bitmap);
            }

            // Send result to callback

            if(bitmap != null)
            {
                // Called on the loader's worker thread, not on the UI thread.
                callback.onBitmapLoaded(bitmap);
            }
        }
    }
}
