package com.mobile.bizo.videolibrary;

/**
 * What VideoControllerView needs from the screen that plays the video.
 */
public interface MediaPlayerControl {

	void play();

	void pause();

	/**
	 * The duration is in ms, like the position; VideoControllerView moves its seek bar only when
	 * the duration is above 0.
	 */
	int getDuration();

	int getCurrentPosition();

	void seekTo(int position);

	boolean isPlaying();

	/**
	 * 0..100; the controller multiplies it by 10 for its 0..1000 bar.
	 */
	int getBufferPercentage();

	boolean canPause();

	boolean canSeekBackward();

	boolean canSeekForward();

	void showDeleteDialog();

	void shareVideo();

}
