package com.mobile.bizo.videolibrary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

/**
 * Opens the tapped item's video in the player, or offers to delete a thumbnail whose video is gone.
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
	private final List<GalleryItem> items;

	private GalleryActivity activity;

	GalleryItemClickListener(GalleryActivity activity, List<GalleryItem> items)
	{
		super();
		this.activity = activity;
		this.items = items;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		GalleryItem item = items.get(position);

		// Checked at tap time, because the video may have been removed after the item was built.
		if(item.videoFile.exists())
		{
			Intent intent = ((VideoLibraryApp)activity.getApplication()).newVideoPlayerIntent();
			intent.putExtra("videopath", item.videoFile.getAbsolutePath());
			// Tells the player whether the video is in the app's gallery folder or in the public
			// Movies folder.
			intent.putExtra("internalVideo", item.internalVideo);

			// Request code 1 makes the gallery reload when the player returns; the player plays
			// the video's own sound, so the music stops.
			activity.startActivityForResultContinuingMusic(intent, 1, false);
		}
		else
		{
			Bundle args = new Bundle();
			args.putString("thumb", item.thumbFile.getAbsolutePath());
			// The dialog receives the thumbnail's absolute path under "thumb".
			activity.showDialog(11, args);
		}
	}
}
