/*
 * Records a playback error on the VideoPlayer; CompletionListener reads errored to skip the
 * interstitial.
 */
package com.mobile.bizo.videolibrary;

import android.media.MediaPlayer;

final class ErrorListener implements MediaPlayer.OnErrorListener {
	
	private VideoPlayer player;

	ErrorListener(VideoPlayer player) {
		this.player = player;
	}
	
	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		player.errored = true;
		// Returning false reports the error as unhandled, so VideoView's default error handling
		// still runs.
		return false;
	}
	
}
