package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the ffmpeg program and builds the command lines the library uses. Debian's /usr/bin/ffmpeg
 * stands in for the ffmpeg binary the device build carried.
 */
public class FFmpegManager {
	public enum FFmpegResult {
		SUCCESS, ERROR, INSTALL_ERROR
	}

	public enum Transpose {
		NONE, CLOCK, CCLOCK
	}

	/**
	 * The size must stand between a space or comma and a space, comma or line end, so digits glued
	 * to other text don't match.
	 */
	private static final Pattern VIDEO_SIZE_PATTERN = Pattern.compile("Stream #\\d+:\\d+.*?: Video: .*?[ ,](\\d+)x(\\d+)(?=[ ,]|$)",
			Pattern.MULTILINE);
	private static final Pattern DISPLAY_MATRIX_PATTERN = Pattern.compile("displaymatrix: rotation of (-?\\d+(?:\\.\\d+)?) degrees");
	private static final Pattern ROTATE_PATTERN = Pattern.compile("rotate\\s*:\\s*(-?\\d+)");
	/**
	 * Hours, minutes and seconds with a fraction, as in "Duration: 00:01:02.50".
	 */
	private static final Pattern DURATION_PATTERN = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");

	/**
	 * How many of the last output lines make up the error description.
	 */
	private static final int ERROR_LINES = 3;

	public static File getFFmpegFile(Context context) {
		return new File("/usr/bin/ffmpeg");
	}

	public static String formatFloat(float f) {
		// Locale.US keeps a point as the decimal separator, which ffmpeg expects: 1.5 becomes
		// "1.5000".
		return String.format(Locale.US, "%.4f", f);
	}

	public static FFmpegProgressListener wrapListener(DeltaProgressListener listener) {
		return new FFmpegProgressListener(listener);
	}

	/**
	 * Runs the command with stderr merged into stdout, feeding each output line to the listener
	 * (which may be null). SUCCESS on exit code 0, ERROR otherwise, INSTALL_ERROR when the program
	 * can't be started.
	 */
	public static FFmpegOperationResult execute(Context context, List commandParts, FFmpegProgressListener listener) {
		long startNanos = System.nanoTime();
		List<String> command = new ArrayList<String>();
		// String.valueOf turns numbers, and null, into text, since ProcessBuilder takes strings.
		for (Object part : commandParts) {
			command.add(String.valueOf(part));
		}
		Log.i("FFmpegManager", "execute: " + command);

		Process process;
		try {
			// With output merged, one reader drains everything, so ffmpeg can't block on a full
			// stderr pipe.
			process = new ProcessBuilder(command).redirectErrorStream(true).start();
		} catch (IOException e) {
			Log.e("FFmpegManager", "cannot start ffmpeg", e);
			// A program that can't start is reported as INSTALL_ERROR with an empty log, apart
			// from ffmpeg errors.
			return new FFmpegOperationResult(FFmpegResult.INSTALL_ERROR, null, "", "cannot start " + command.get(0) + ": " + e.getMessage(),
					secondsSince(startNanos));
		}

		StringBuilder log = new StringBuilder();
		LinkedList<String> lastLines = new LinkedList<String>();
		String error = null;
		int exitCode = -1;
		try {
			// readLine also ends a line at '\r', which splits ffmpeg's progress lines.
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				log.append(line).append('\n');
				// Blank lines stay in the log but are kept out of the last lines.
				if (line.trim().length() > 0) {
					lastLines.add(line.trim());
					// Only the last three non-blank lines remain: after a, b, c, d it holds b, c,
					// d.
					if (lastLines.size() > ERROR_LINES) {
						lastLines.removeFirst();
					}
				}
				if (listener != null) {
					listener.onLine(line);
				}
			}
			reader.close();
			// The read loop ends when ffmpeg closes its output; waitFor then gives the exit code.
			exitCode = process.waitFor();
		} catch (IOException e) {
			// The process is killed, exitCode stays -1, and error carries the reason.
			process.destroy();
			error = "reading ffmpeg output failed: " + e.getMessage();
		} catch (InterruptedException e) {
			process.destroy();
			// Restores the interrupt flag so callers can still see it.
			Thread.currentThread().interrupt();
			error = "interrupted";
		}

		float time = secondsSince(startNanos);
		if (error == null && exitCode == 0) {
			return new FFmpegOperationResult(FFmpegResult.SUCCESS, null, log.toString(), null, time);
		}
		if (error == null) {
			// For example, "exit code 1; a; b; c" with the last three lines.
			StringBuilder description = new StringBuilder("exit code " + exitCode);
			for (String last : lastLines) {
				description.append("; ").append(last);
			}
			error = description.toString();
		}
		Log.e("FFmpegManager", "ffmpeg failed: " + error);
		return new FFmpegOperationResult(FFmpegResult.ERROR, null, log.toString(), error, time);
	}

	/**
	 * Reads size, rotation and duration from "ffmpeg -i path". ffmpeg exits with an error there
	 * (no output is named), so success means a video stream with a size was found.
	 */
	public static FFmpegOperationResult getVideoInfo(Context context, String path) {
		List commandParts = new LinkedList();
		commandParts.add(getFFmpegFile(context).getAbsolutePath());
		commandParts.add("-i");
		commandParts.add(path);
		FFmpegOperationResult run = execute(context, commandParts, null);
		// ERROR is the normal outcome here, so only a failed start returns early.
		if (run.getResult() == FFmpegResult.INSTALL_ERROR) {
			return run;
		}

		// The first video stream's size is used.
		Matcher sizeMatcher = VIDEO_SIZE_PATTERN.matcher(run.log);
		if (!sizeMatcher.find()) {
			return new FFmpegOperationResult(FFmpegResult.ERROR, null, run.log, "no video stream: " + run.error, run.time);
		}
		Point size = new Point(Integer.parseInt(sizeMatcher.group(1)), Integer.parseInt(sizeMatcher.group(2)));

		// ffmpeg 5 prints the display matrix, which turns counterclockwise: -90 for a clip tagged
		// 90. Older versions print the "rotate" tag itself.
		int rotation = 0;
		Matcher matrixMatcher = DISPLAY_MATRIX_PATTERN.matcher(run.log);
		Matcher rotateMatcher = ROTATE_PATTERN.matcher(run.log);
		// The display matrix wins when both appear.
		if (matrixMatcher.find()) {
			// Fractional angles are rounded: a matrix of -89.6 gives 90.
			rotation = Math.round(-Float.parseFloat(matrixMatcher.group(1)));
		} else if (rotateMatcher.find()) {
			rotation = Integer.parseInt(rotateMatcher.group(1));
		}
		// Brings any angle into 0 to 359: -90 gives 270 and 450 gives 90.
		rotation = ((rotation % 360) + 360) % 360;

		Float duration = null;
		Matcher durationMatcher = DURATION_PATTERN.matcher(run.log);
		if (durationMatcher.find()) {
			// For example, 00:01:02.50 gives 62.5 s. Without a match duration stays null.
			duration = Integer.parseInt(durationMatcher.group(1)) * 3600f + Integer.parseInt(durationMatcher.group(2)) * 60f
					+ Float.parseFloat(durationMatcher.group(3));
		}

		FrameSample info = new FrameSample(size, rotation, duration, null, false);
		return new FFmpegOperationResult(FFmpegResult.SUCCESS, info, run.log, null, run.time);
	}

	/**
	 * Encodes the video stream only. The seek comes before -i and -t after it, so -t limits the
	 * output; -noautorotate leaves the transposes as the only rotation applied.
	 */
	public static FFmpegOperationResult encodeVideo(Context context, String inputPath, String outputPath, float startTime, float duration,
			Transpose transposeFirst, Transpose transposeSecond, float fps, int bitrateKbps, Point size, String extraFilter,
			FFmpegProgressListener listener) {
		StringBuilder filters = new StringBuilder();
		// The transposes come first, then the optional extra filter, then scale, so size is the
		// rotated picture's. At 180 degrees this gives "transpose=1,transpose=1,scale=640:360".
		appendTranspose(filters, transposeFirst);
		appendTranspose(filters, transposeSecond);
		if (extraFilter != null && extraFilter.length() > 0) {
			filters.append(extraFilter).append(',');
		}
		filters.append("scale=").append(size.x).append(':').append(size.y);

		List commandParts = new LinkedList();
		commandParts.add(getFFmpegFile(context).getAbsolutePath());
		commandParts.add("-y");
		commandParts.add("-ss");
		commandParts.add(formatFloat(startTime));
		commandParts.add("-noautorotate");
		commandParts.add("-i");
		commandParts.add(inputPath);
		commandParts.add("-t");
		commandParts.add(formatFloat(duration));
		// No audio here; audio is cut and merged separately.
		commandParts.add("-an");
		commandParts.add("-vf");
		commandParts.add(filters.toString());
		commandParts.add("-r");
		commandParts.add(formatFloat(fps));
		commandParts.add("-b:v");
		commandParts.add(bitrateKbps + "k");
		commandParts.add("-c:v");
		commandParts.add("libx264");
		commandParts.add("-pix_fmt");
		// yuv420p needs an even width and height.
		commandParts.add("yuv420p");
		commandParts.add(outputPath);
		return execute(context, commandParts, listener);
	}

	private static void appendTranspose(StringBuilder filters, Transpose transpose) {
		if (transpose == Transpose.CLOCK) {
			filters.append("transpose=1,");
		} else if (transpose == Transpose.CCLOCK) {
			filters.append("transpose=2,");
		}
	}

	/**
	 * Cuts the audio to AAC, without video.
	 */
	public static FFmpegOperationResult convertAudio(Context context, String inputPath, float startTime, float length, String outputPath,
			FFmpegProgressListener listener) {
		List commandParts = new LinkedList();
		commandParts.add(getFFmpegFile(context).getAbsolutePath());
		commandParts.add("-y");
		commandParts.add("-ss");
		commandParts.add(formatFloat(startTime));
		commandParts.add("-i");
		commandParts.add(inputPath);
		commandParts.add("-t");
		commandParts.add(formatFloat(length));
		commandParts.add("-vn");
		commandParts.add("-c:a");
		commandParts.add("aac");
		commandParts.add(outputPath);
		return execute(context, commandParts, listener);
	}

	/**
	 * Joins the files named in an ffmpeg concat list, copying the streams.
	 */
	public static FFmpegOperationResult concatFiles(Context context, File listFile, String outputPath, FFmpegProgressListener listener) {
		List commandParts = new LinkedList();
		commandParts.add(getFFmpegFile(context).getAbsolutePath());
		commandParts.add("-y");
		commandParts.add("-f");
		commandParts.add("concat");
		// Without "-safe 0" the concat demuxer rejects absolute paths in the list.
		commandParts.add("-safe");
		commandParts.add("0");
		commandParts.add("-i");
		commandParts.add(listFile.getAbsolutePath());
		commandParts.add("-c");
		// Stream copy re-encodes nothing, so every listed file must share codec, size and rate.
		commandParts.add("copy");
		// The encoded video is already upright: drop the rotation tag that -noautorotate copied.
		commandParts.add("-metadata:s:v");
		commandParts.add("rotate=0");
		commandParts.add(outputPath);
		return execute(context, commandParts, listener);
	}

	/**
	 * Puts the video file's video stream and the audio file's audio stream together, copying both;
	 * with shortest the output ends with the shorter one.
	 */
	public static FFmpegOperationResult mergeFiles(Context context, File videoFile, File audioFile, boolean shortest, String outputPath,
			FFmpegProgressListener listener) {
		List commandParts = new LinkedList();
		commandParts.add(getFFmpegFile(context).getAbsolutePath());
		commandParts.add("-y");
		commandParts.add("-i");
		commandParts.add(videoFile.getAbsolutePath());
		commandParts.add("-i");
		commandParts.add(audioFile.getAbsolutePath());
		// Takes video only from the first input and audio only from the second; any other streams
		// are dropped.
		commandParts.add("-map");
		commandParts.add("0:v");
		commandParts.add("-map");
		commandParts.add("1:a");
		commandParts.add("-c");
		commandParts.add("copy");
		// The encoded video is already upright: drop the rotation tag that -noautorotate copied.
		commandParts.add("-metadata:s:v");
		commandParts.add("rotate=0");
		if (shortest) {
			commandParts.add("-shortest");
		}
		commandParts.add(outputPath);
		return execute(context, commandParts, listener);
	}

	/**
	 * Writes the range as numbered JPEG frames into dir; a width and height of -1 keep the size.
	 */
	public static FFmpegOperationResult dumpFrames(Context context, String inputPath, float startTime, float duration, float fps, int width,
			int height, File dir, String pattern, FFmpegProgressListener listener) {
		List commandParts = new LinkedList();
		commandParts.add(getFFmpegFile(context).getAbsolutePath());
		commandParts.add("-y");
		commandParts.add("-ss");
		commandParts.add(formatFloat(startTime));
		commandParts.add("-i");
		commandParts.add(inputPath);
		commandParts.add("-t");
		commandParts.add(formatFloat(duration));
		commandParts.add("-r");
		commandParts.add(formatFloat(fps));
		// Scaling needs both values; -1 in either keeps the source size.
		if (width != -1 && height != -1) {
			commandParts.add("-vf");
			commandParts.add("scale=" + width + ":" + height);
		}
		// JPEG quality 2 sits near the best end of ffmpeg's scale, where lower means better.
		commandParts.add("-q:v");
		commandParts.add("2");
		commandParts.add(new File(dir, pattern).getAbsolutePath());
		return execute(context, commandParts, listener);
	}

	private static float secondsSince(long startNanos) {
		// nanoTime is monotonic, so clock changes don't skew the measured time.
		return (System.nanoTime() - startNanos) / 1e9f;
	}
}
