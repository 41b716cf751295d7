/*
 * Queues image loads onto one background thread and keeps decoded bitmaps in a memory cache built
 * with the given size. BitmapLoadTask reads the cache and the calculator directly.
 */
package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BitmapLoader
{
	BitmapMemoryCache cache;
	BitmapSampleSizeCalculator sampleSizeCalculator;

	private ExecutorService executor;

	public BitmapLoader(Context context, int cacheSize)
	{
        super();
        this.cache = new BitmapMemoryCache(cacheSize);
        // A single thread runs loads one at a time, in submission order.
        this.executor = Executors.newSingleThreadExecutor();
        // The default sample size of 1 decodes images at full resolution.
        this.sampleSizeCalculator = new FixedSampleSizeCalculator(1);
	}

    public final void setSampleSizeCalculator(BitmapSampleSizeCalculator calculator)
    {
        this.sampleSizeCalculator = calculator;
    }

    public final void loadBitmap(File file, BitmapLoadCallback callback)
    {
        executor.submit(new BitmapLoadTask(this, callback, file));
    }

    public final Bitmap getCachedBitmap(Object key)
    {
        return cache.get(key);
    }
}
