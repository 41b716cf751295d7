package com.mobile.bizo.videolibrary;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the "time=HH:MM:SS.xx" of each ffmpeg output line and passes the current and the previous
 * time, in seconds, to its DeltaProgressListener.
 */
public class FFmpegProgressListener {
	/**
	 * Hours and minutes must be whole numbers; the seconds may carry a fraction, as in
	 * "time=00:01:02.50".
	 */
	private static final Pattern TIME_PATTERN = Pattern.compile("time=(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

	private final DeltaProgressListener listener;
	/**
	 * Starts at 0, so the first update reports the whole current time as its step.
	 */
	private float previous = 0f;

	public FFmpegProgressListener(DeltaProgressListener listener) {
		this.listener = listener;
	}

	public void onLine(String line) {
		// Lines without a time, and "time=N/A", are ignored.
		Matcher matcher = TIME_PATTERN.matcher(line);
		if (!matcher.find()) {
			return;
		}
		// For example, 01:02:03.5 gives 3600 + 120 + 3.5 = 3723.5 seconds.
		float current = Integer.parseInt(matcher.group(1)) * 3600f + Integer.parseInt(matcher.group(2)) * 60f
				+ Float.parseFloat(matcher.group(3));
		listener.onProgressUpdate(current, previous);
		previous = current;
	}
}
