/*
 * Runs when deletion of the playing video is confirmed: playback stops and the file is deleted.
 * The controller is hidden, the thumbnail removed and the player closed only if the deletion
 * succeeds.
 */
package com.mobile.bizo.videolibrary;

import android.content.DialogInterface;

import java.io.File;

final class DeleteClickListener implements DialogInterface.OnClickListener {
	
	private VideoPlayer videoPlayer;
	
	DeleteClickListener(VideoPlayer videoPlayer) {
		this.videoPlayer = videoPlayer;
	}
	
	  @Override
	  public final void onClick(DialogInterface dialog, int which) {
			videoPlayer.videoView.stopPlayback();
			File videoFile = new File(videoPlayer.videoPath);
			boolean deleted = videoFile.delete();
			if (deleted) {
				videoPlayer.controller.hide();
				// Drops a four-character extension, so clip.mp4 gives clip.jpg, the name
				// ThumbnailGenerator writes.
				String thumbFileName = videoFile.getName().substring(0,
						videoFile.getName().length() - 4)
						+ ".jpg";
				File thumbFile = new File(
						AppUtils.getThumbsDirectory(videoPlayer),
						thumbFileName);
				// The thumbnail's delete result is ignored; the player closes whether or not a
				// thumbnail existed.
				thumbFile.delete();
				videoPlayer.finish();
			}
	  }
	
}
