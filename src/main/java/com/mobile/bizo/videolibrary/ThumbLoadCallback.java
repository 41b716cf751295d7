package com.mobile.bizo.videolibrary;

import android.graphics.Bitmap;

/**
 * Delivers a loaded thumbnail to its view while that view still shows the item.
 */
final class ThumbLoadCallback implements BitmapLoadCallback
{
	private final GalleryImageView thumbView;
	private final GalleryItem item;

	private GalleryActivity activity;

	ThumbLoadCallback(GalleryActivity activity, GalleryImageView thumbView, GalleryItem item)
	{
		super();
		this.activity = activity;
		this.thumbView = thumbView;
		this.item = item;
	}

	@Override
	public final boolean isRequested()
	{
		// Compared by identity. The result turns false once the view has been reused for another
		// item.
		return thumbView.getTag() == item;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap)
	{
		// Called on the loader's thread; views are touched on the UI thread only.
		activity.runOnUiThread(new ShowThumbRunnable(thumbView, item, bitmap));
	}
}
