package com.mobile.bizo.videolibrary;

import android.content.DialogInterface;

import java.io.File;

/**
 * Deletes a thumbnail whose video is gone, then reloads the gallery.
 */
final class ThumbDeleteListener implements DialogInterface.OnClickListener
{
	private final String thumbPath;

	private GalleryActivity activity;

	ThumbDeleteListener(GalleryActivity activity, String thumbPath)
	{
		super();
		this.activity = activity;
		this.thumbPath = thumbPath;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// Only the thumbnail file is removed; the click listener found the video already gone
		// before offering this.
		new File(thumbPath).delete();

		activity.loadThumbnails();
	}
}
