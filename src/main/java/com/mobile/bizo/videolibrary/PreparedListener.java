/*
 * Once the video is prepared and its size is known, fits the view to it and binds the controller
 * to the player, anchored on controllerContainer.
 */
package com.mobile.bizo.videolibrary;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
	
	private VideoPlayer player;
	
	PreparedListener(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		player.resizeVideo(mp.getVideoWidth(),
				mp.getVideoHeight());
		player.controller.setMediaPlayer(player);
		player.controller.setAnchorView(player.controllerContainer);

	}
	
}
