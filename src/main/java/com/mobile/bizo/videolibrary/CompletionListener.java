/*
 * Marks the shared VideoPlayer as finished when playback ends, keeps its controller on screen, and
 * makes at most one interstitial attempt per player, none after an error.
 */
package com.mobile.bizo.videolibrary;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {

	private VideoPlayer player;

	CompletionListener(VideoPlayer player) {
		this.player = player;
	}
	
	@Override
	public final void onCompletion(MediaPlayer mp) {
		player.completed = true;
		player.controller.show(0);
		if(!player.adShown && !player.errored) {
			if(player.interstitialAd != null && player.interstitialAd.c()) {
				// adShown is set before d() is called, so a later completion skips this block.
				player.adShown = true;
				player.interstitialAd.d();
			}
		}
	}
	
}
