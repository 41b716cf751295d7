package com.mobile.bizo.videolibrary;

import android.graphics.Bitmap;

/**
 * Shows a thumbnail in its view, unless the view has moved on to another item.
 */
final class ShowThumbRunnable implements Runnable
{
	private final GalleryImageView thumbView;
	private final GalleryItem item;
	private final Bitmap bitmap;

	ShowThumbRunnable(GalleryImageView thumbView, GalleryItem item, Bitmap bitmap)
	{
		super();
		this.thumbView = thumbView;
		this.item = item;
		this.bitmap = bitmap;
	}

	@Override
	public final void run()
	{
		// Checked again on the UI thread, because the view may have taken another item between the
		// load and this run.
		if(thumbView.getTag() == item)
		{
			thumbView.setThumbBitmap(bitmap);
		}
	}
}
