package com.mobile.bizo.videolibrary;

/**
 * The outcome of one ffmpeg run: its result, optional data, ffmpeg's output, a short error
 * description and the running time in seconds.
 */
public final class FFmpegOperationResult {
	private final FFmpegManager.FFmpegResult result;
	private final Object data;
	public final String log;
	public final String error;
	public final float time;

	/**
	 * Values are stored as given; nothing is checked, and every field is final, so a result never
	 * changes.
	 */
	public FFmpegOperationResult(FFmpegManager.FFmpegResult result, Object data, String log, String error, float time) {
		this.result = result;
		this.data = data;
		this.log = log;
		this.error = error;
		this.time = time;
	}

	public FFmpegManager.FFmpegResult getResult() {
		return result;
	}

	public Object getData() {
		return data;
	}

	/**
	 * The text that error reports store (ExtraMovieUtils.addObjectField).
	 */
	@Override
	public String toString() {
		// The log and data are left out, so the text stays short however much ffmpeg printed.
		return "result=" + result + ", time=" + time + ", error=" + error;
	}
}
