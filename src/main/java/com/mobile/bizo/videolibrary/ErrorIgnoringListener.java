/*
 * Swallows MediaPlayer errors: returning true marks each error handled, so the player does not
 * then call its completion listener.
 */
package com.mobile.bizo.videolibrary;

import android.media.MediaPlayer;

/**
 * {@link MediaPlayer.OnErrorListener} that quietly ignores errors
 */
final class ErrorIgnoringListener implements MediaPlayer.OnErrorListener {
	ErrorIgnoringListener(FrameChooser frameChooser) {
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		return true;
	}
}
