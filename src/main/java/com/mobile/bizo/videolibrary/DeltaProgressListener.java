package com.mobile.bizo.videolibrary;

/**
 * Receives ffmpeg's progress as the current and the previous processed time, in seconds.
 */
public interface DeltaProgressListener {
	/**
	 * current minus previous is the time processed since the last call.
	 */
	void onProgressUpdate(float current, float previous);
}
