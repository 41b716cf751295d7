package com.mobile.bizo.videolibrary;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bitmaps kept in memory up to a total byte size, the least recently used dropped first.
 */
final class BitmapMemoryCache
{
	private final int maxBytes;
	/** Access order, so iteration starts at the least recently used entry. */
	private final LinkedHashMap<Object, Bitmap> bitmaps = new LinkedHashMap<Object, Bitmap>(16, 0.75f, true);
	private int totalBytes;

	BitmapMemoryCache(int maxBytes)
	{
		super();
		this.maxBytes = maxBytes;
	}

	/**
	 * In an access-ordered map a get reorders the entries, so reads need the lock too.
	 */
	final synchronized Bitmap get(Object key)
	{
		return bitmaps.get(key);
	}

	/**
	 * Stores the bitmap under the key; a null bitmap is not stored.
	 */
	final synchronized void put(Object key, Bitmap bitmap)
	{
		if(bitmap == null)
		{
			return;
		}

		// Replacing a key swaps the old size for the new one: a 4 MB bitmap replaced by a 3 MB one
		// lowers the total by 1 MB.
		Bitmap previous = bitmaps.put(key, bitmap);
		totalBytes += bitmap.getByteCount();
		if(previous != null)
		{
			totalBytes -= previous.getByteCount();
		}

		Iterator<Map.Entry<Object, Bitmap>> iterator = bitmaps.entrySet().iterator();
		// Evicts from the least recently used end. A bitmap larger than maxBytes on its own is
		// evicted as well, leaving the cache empty.
		while(totalBytes > maxBytes && iterator.hasNext())
		{
			totalBytes -= iterator.next().getValue().getByteCount();
			iterator.remove();
		}
	}
}
