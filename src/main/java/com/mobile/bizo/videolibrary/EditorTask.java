package com.mobile.bizo.videolibrary;

import android.app.Activity;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ProgressBar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Makes a new movie from a time range of a clip in the background: the video is cut in parallel
 * slices and joined, the audio is cut and processed, both are merged into the output file. The
 * steps are protected so subclasses can change them.
 */
public class EditorTask extends AsyncTask<Void, Float, Void> {

	/**
	 * Ends the task. doInBackground logs only its message, and result keeps whatever the failing
	 * step set, UNKNOWN_ERROR if none.
	 */
	public static class MakeVideoException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public MakeVideoException(String detailMessage) {
			super(detailMessage);
		}
	}

	public enum Result {
		SUCCESS, FFMPEG_ERROR, NOT_ENOUGH_SPACE, UNKNOWN_ERROR
	}

	/**
	 * Public because the converters of the subclasses read it from outside this package.
	 */
	public final Activity context;
	protected final File inputFile;
	protected int sampleRate = 44100;
	protected final ExtraMovieUtils errorReport = new ExtraMovieUtils("EditorTask_");
	/**
	 * Stays UNKNOWN_ERROR until every step has succeeded.
	 */
	protected Result result = Result.UNKNOWN_ERROR;

	protected float progress;
	/**
	 * Fractions of the 0 to 1 bar given to each step; setVolumeWeights fills them.
	 */
	protected float reservedShare, progressBase, videoShare, stretchShare, audioShare;
	/**
	 * Maps a slice index to 1 once that slice has encoded successfully. It is written from the
	 * slice threads.
	 */
	protected final Map segmentStates = Collections.synchronizedMap(new HashMap());
	/**
	 * Values must be Float, because sumPartProgress casts each one.
	 */
	protected final Map extractionProgress = Collections.synchronizedMap(new HashMap());
	protected final Map dumpProgress = Collections.synchronizedMap(new HashMap());
	protected float extraMovieProgress;
	protected float conversionProgress;

	private final int startMs;
	private final int endMs;
	private final Point resolution;
	private final int rotation;

	private ResultCallback listener;
	private ProgressBar progressBar;

	private File tempDir;
	private File videoFile;
	private File outputFile;
	private boolean internal;
	private int sliceCount;
	private float sliceBase;
	private float outputFps;
	private FFmpegManager.Transpose transposeFirst = FFmpegManager.Transpose.NONE;
	private FFmpegManager.Transpose transposeSecond = FFmpegManager.Transpose.NONE;
	private Throwable error;

	public EditorTask(Activity activity, File inputFile, int startMs, int endMs, int durationMs, Point resolution, int rotation) {
		this.context = activity;
		this.inputFile = inputFile;
		this.startMs = startMs;
		this.endMs = endMs;
		this.resolution = resolution;
		this.rotation = rotation;
	}

	public final void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	/**
	 * Called on the main thread, also by a recreated activity; the bar shows the current progress
	 * at once.
	 */
	public final void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
		showProgress(progress);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			makeVideo();
		} catch (MakeVideoException e) {
			Log.e("EditorTask", "Making video has failed: " + e.getMessage());
		} catch (RuntimeException e) {
			Log.e("EditorTask", "Making video has crashed", e);
			errorReport.addStringField("exception", describeThrowable(e));
			result = Result.UNKNOWN_ERROR;
			onError(e);
		}
		return null;
	}

	private void makeVideo() {
		// 1. Clean temp folder, read the clip, choose the output size
		tempDir = AppUtils.getInternalProcessingTempDirectory(context);
		// Leftovers from an earlier run are removed. listFiles gives null when the folder can't be
		// read, and then nothing is deleted.
		File[] oldFiles = tempDir.listFiles();
		if (oldFiles != null) {
			for (File f : oldFiles) {
				f.delete();
			}
		}
		prepareOutput();

		FFmpegOperationResult info = FFmpegManager.getVideoInfo(context, inputFile.getAbsolutePath());
		checkResult(info, "getVideoInfo");
		// The audio check relies on ffmpeg's stream listing, which labels audio streams "Audio:".
		boolean hasAudio = info.log != null && info.log.contains("Audio:");

		// Milliseconds become seconds: a range from 1500 to 4000 ms gives start 1.5 and duration
		// 2.5.
		float start = startMs / 1000f;
		float duration = (endMs - startMs) / 1000f;
		Point size = getOutputSize();
		Log.i("EditorTask", "start=" + start + ", duration=" + duration + ", size=" + size + ", audio=" + hasAudio);

		// 2. Free space (7. the output path)
		outputFile = createOutputFile();
		long needed = estimateFileSize(duration, hasAudio);
		long available = ExtraMovieUtils.getAvailableSpace(outputFile.getParentFile());
		// Space is checked before any encoding starts, so a full disk fails the task early.
		if (available < needed) {
			errorReport.addObjectField("availableSpace", available);
			result = Result.NOT_ENOUGH_SPACE;
			throw new MakeVideoException("Not enough space: " + available + " < " + needed);
		}

		// 3. Progress shares
		setVolumeWeights(1f, hasAudio);

		// 4. Video; without audio it is written straight to the output
		videoFile = hasAudio ? new File(tempDir, "video.mp4") : outputFile;
		// Source and output rates are both 25 fps in this class.
		encodeVideo(start, duration, 25f, 25f, size, rotation, tempDir);

		if (hasAudio) {
			// 5. Audio
			File audioFile = getAudioFile();
			FFmpegOperationResult audioResult = renderSegment(inputFile.getAbsolutePath(), start, duration, audioFile);
			checkResult(audioResult, "renderSegment");
			// A null from processAudio is treated as an ffmpeg failure.
			File processedAudio = processAudio(audioFile, true);
			if (processedAudio == null) {
				result = Result.FFMPEG_ERROR;
				throw new MakeVideoException("Processing audio has failed");
			}

			// 6. Merge
			FFmpegOperationResult mergeResult = runFFmpeg(videoFile, processedAudio, outputFile, 0);
			checkResult(mergeResult, "runFFmpeg");
		}

		// Reached only when every step has passed, since each failure throws before this point.
		result = Result.SUCCESS;
	}

	/**
	 * The displayed size (swapped for 90 and 270 degrees), scaled so the longer side is at most
	 * 640, in even numbers.
	 */
	private Point getOutputSize() {
		int width = resolution.x;
		int height = resolution.y;
		if (rotation == 90 || rotation == 270) {
			width = resolution.y;
			height = resolution.x;
		}
		// Scale is capped at 1, so small clips are never enlarged. For example, 1280x720 at
		// rotation 0 gives 640x360. The /2*2 rounds each side down to an even number, which
		// libx264 needs for yuv420p.
		float scale = Math.min(1f, 640f / Math.max(width, height));
		return new Point(((int)(width * scale)) / 2 * 2, ((int)(height * scale)) / 2 * 2);
	}

	/**
	 * The public Movies folder when external storage is mounted, else the internal gallery folder.
	 */
	private File createOutputFile() {
		// Locale.US keeps the digits in the file name ASCII. Names differ only by the second.
		String date = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
		File file;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			String appName = ((VideoLibraryApp)context.getApplication()).getAppName();
			File folder = AppUtils.getPublicMoviesDirectory();
			folder.mkdirs();
			file = new File(folder, appName + "_" + date + ".mp4");
			internal = false;
		} else {
			file = new File(AppUtils.getGalleryDirectory(context), "video_" + date + ".mp4");
			internal = true;
		}
		return file;
	}

	/**
	 * On failure records the result and stops the task.
	 */
	private void checkResult(FFmpegOperationResult r, String step) {
		// This also runs on slice threads, where the exception ends only that thread; encodeVideo
		// then sees the slice not marked done.
		Log.i("EditorTask", step + " result=" + r.getResult());
		if (r.getResult() != FFmpegManager.FFmpegResult.SUCCESS) {
			result = Result.FFMPEG_ERROR;
			reportLog(r.log);
			reportFailure(r);
			throw new MakeVideoException(step + " has failed: " + r.error);
		}
	}

	protected void prepareOutput() {
	}

	protected long estimateFileSize(float seconds, boolean hasAudio) {
		// 2500 kb/s of video and 64 kb/s of audio.
		int bitrate = 2500 + (hasAudio ? 64 : 0);
		// For example, 10 s with audio: 2564 * 10 * 1024 / 8 = 3281920 bytes.
		return (long)(bitrate * seconds * 1024 / 8);
	}

	protected void setVolumeWeights(float weight, boolean audio) {
		// Audio weighs a quarter of the video; the reserved share is kept out.
		float videoWeight = weight;
		float audioWeight = audio ? weight / 4f : 0f;
		float total = videoWeight + audioWeight;
		progressBase = 0f;
		// With audio and no reserved share, total is 1.25, video gets 0.8 and audio gets 0.2.
		// Without audio, video gets the whole bar.
		videoShare = videoWeight / total * (1 - reservedShare);
		stretchShare = 0f;
		audioShare = audioWeight / total * (1 - reservedShare);
	}

	/**
	 * Cuts the range in slices on parallel threads (at most 3, one for 2 s or less), then joins
	 * them into the video file.
	 */
	protected void encodeVideo(float startSeconds, float durationSeconds, float sourceFps, float outputFps, Point outputResolution, int orientation, File tempDir) {
		this.outputFps = outputFps;
		this.sliceBase = startSeconds;
		if (orientation == 90) {
			transposeFirst = FFmpegManager.Transpose.CLOCK;
		} else if (orientation == 180) {
			transposeFirst = FFmpegManager.Transpose.CLOCK;
			transposeSecond = FFmpegManager.Transpose.CLOCK;
		} else if (orientation == 270) {
			transposeFirst = FFmpegManager.Transpose.CCLOCK;
		}

		int count = ExtraMovieUtils.countCpuCores();
		// A core count of 0 or less falls back to 2.
		if (count <= 0) {
			count = 2;
		}
		// For example, 8 cores and 10 s give 3 slices, while 2 s or less always gives one.
		count = Math.min(3, durationSeconds > 2 ? count : 1);
		sliceCount = count;

		Thread[] threads = new Thread[count];
		for (int i = 0; i < count; ++i) {
			// For example, 3 slices of a 9 s range starting at 4 s cover 4 to 7, 7 to 10 and 10 to
			// 13 s.
			float startFraction = (float)i / count;
			float endFraction = (float)(i + 1) / count;
			threads[i] = new Thread(new EditorTaskRunnable(this, i, startFraction, endFraction, 1f / count, startFraction, outputResolution, durationSeconds));
			threads[i].setUncaughtExceptionHandler(new EditorTaskExceptionHandler(this, i));
			threads[i].start();
		}
		// An interrupted wait is only logged; a slice not yet marked done still fails the step
		// below.
		for (Thread t : threads) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Log.e("EditorTask", "Extraction thread interrupted", e);
			}
		}

		boolean failed = error != null;
		for (int i = 0; i < count; ++i) {
			// Only state 1 counts as done, so a slice that threw or never finished fails the whole
			// video.
			if (!Integer.valueOf(1).equals(segmentStates.get(i))) {
				failed = true;
			}
		}
		if (failed) {
			throw new MakeVideoException("Encoding video slices has failed");
		}

		// The extra movie ends the video; it is upright like the joined slices. Without it the
		// movie is made all the same.
		File extraMovie = ExtraMovieUtils.getConvertedExtraMovie(context, outputResolution, 0);
		if (extraMovie == null) {
			extraMovie = ExtraMovieUtils.createExtraMovie(context, outputResolution, 0, outputFps, 2500, new EditorTaskProgressCallback(this));
		}

		// Slices are listed in order, then the extra movie. The list is joined by stream copy, so
		// every entry must share codec settings.
		File listFile = new File(tempDir, "segments.txt");
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(listFile));
			for (int i = 0; i < count; ++i) {
				writer.write(formatConcatEntry(getSegmentFrames(i, 0)));
			}
			if (extraMovie != null) {
				writer.write(formatConcatEntry(extraMovie.getAbsolutePath()));
			}
			writer.flush();
		} catch (IOException e) {
			Log.e("EditorTask", "Writing segment list has failed", e);
			errorReport.addStringField("segmentList", describeThrowable(e));
			result = Result.UNKNOWN_ERROR;
			throw new MakeVideoException("Writing segment list has failed");
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
		checkResult(FFmpegManager.concatFiles(context, listFile, videoFile.getAbsolutePath(), null), "concatFiles");
	}

	/**
	 * Runs on slice thread i.
	 */
	protected void runExtraction(int i, float startFraction, float endFraction, Point size, float duration) {
		float sliceStart = sliceBase + startFraction * duration;
		float sliceLength = (endFraction - startFraction) * duration;
		encodeSegment(i, sliceStart, sliceLength, size, 1f);
	}

	protected void encodeSegment(int i, float startSeconds, float lengthSeconds, Point size, float timeMultiplier) {
		// timeMultiplier scales both start and length; with 1, times match the source.
		FFmpegOperationResult r = encodeStretchedSegment(i, startSeconds * timeMultiplier, lengthSeconds * timeMultiplier, getSegmentFrames(i, 0), size);
		checkResult(r, "encodeSegment" + i);
		// Set only after checkResult has passed, because it throws on failure.
		segmentStates.put(i, 1);
	}

	protected FFmpegOperationResult encodeStretchedSegment(int i, float startSeconds, float durationSeconds, String outputPath, Point size) {
		return FFmpegManager.encodeVideo(context, inputFile.getAbsolutePath(), outputPath, startSeconds, durationSeconds,
				transposeFirst, transposeSecond, outputFps, 2500, size, null, createSegmentProgressListener(i, durationSeconds));
	}

	protected FFmpegOperationResult renderSegment(String inputPath, float startSeconds, float durationSeconds, File outputFile) {
		return FFmpegManager.convertAudio(context, inputPath, startSeconds, durationSeconds, outputFile.getAbsolutePath(), createProgressListener(durationSeconds));
	}

	protected File processAudio(File audio, boolean addInFailure) {
		return audio;
	}

	protected File getAudioFile() {
		return new File(tempDir, "audio.mp4");
	}

	protected FFmpegOperationResult runFFmpeg(File video, File audio, File output, int additionalInputsCount) {
		return FFmpegManager.mergeFiles(context, video, audio, false, output.getAbsolutePath(), null);
	}

	/**
	 * The file of slice i, part j.
	 */
	protected final String getSegmentFrames(int i, int j) {
		return new File(tempDir, "segment_" + i + "_" + j + ".mp4").getAbsolutePath();
	}

	/**
	 * One line of ffmpeg's concat demuxer list.
	 */
	protected final String formatConcatEntry(String path) {
		return "file '" + path + "'\n";
	}

	protected final FFmpegProgressListener createSegmentProgressListener(int i, float length) {
		return FFmpegManager.wrapListener(new EditorTaskAccumulator(this, i, length));
	}

	protected final FFmpegProgressListener createProgressListener(float duration) {
		return FFmpegManager.wrapListener(new EditorTaskProgressTracker(this, duration));
	}

	/**
	 * The mean of the Float values over count parts; 0 for no parts.
	 */
	protected final float sumPartProgress(Map parts, int count) {
		// Parts not yet reported count as zero: 3 slices with 1.0 and 0.5 reported give 0.5.
		if (count == 0) {
			return 0f;
		}
		float sum = 0f;
		// Iterating the views of a synchronizedMap needs the map's own lock.
		synchronized (parts) {
			for (Object value : parts.values()) {
				sum += ((Float)value).floatValue();
			}
		}
		return sum / count;
	}

	protected void updateProgress() {
		// With progressBase and stretchShare at 0, the shares add up to 1, so every fraction at 1
		// fills the bar.
		progress = progressBase
				+ videoShare * sumPartProgress(extractionProgress, sliceCount)
				+ stretchShare * sumPartProgress(dumpProgress, sliceCount)
				+ audioShare * conversionProgress
				+ reservedShare * extraMovieProgress;
		notifyProgress();
	}

	/**
	 * Called from worker threads; the bar is updated on the main thread.
	 */
	protected final void notifyProgress() {
		publishProgress(progress);
	}

	@Override
	protected void onProgressUpdate(Float... values) {
		showProgress(values[0]);
	}

	private void showProgress(float value) {
		if (progressBar != null) {
			// For example, 0.42 on a bar whose max is 100 shows 42; the cast truncates.
			progressBar.setProgress((int)(value * progressBar.getMax()));
		}
	}

	@Override
	protected void onPostExecute(Void unused) {
		Log.i("EditorTask", "result=" + result);
		if (result == Result.SUCCESS) {
			// The bar is filled on success, whatever the last reported value was.
			progress = 1f;
			showProgress(progress);
			new ThumbnailGenerator(context).execute();
			listener.onStatus(outputFile.getAbsolutePath(), internal, result);
		} else {
			reportError();
			listener.onResult(result);
		}
	}

	protected void reportError() {
		errorReport.reportException(new MakeVideoException("EditorTask failed: " + result));
	}

	protected final void reportLog(String log) {
		errorReport.addObjectField("log", log);
	}

	protected final void reportFailure(FFmpegOperationResult r) {
		errorReport.addObjectField("failedResult", r.getResult());
		errorReport.addObjectField("failedError", r.error);
		errorReport.addObjectField("failedTime", r.time);
	}

	/**
	 * Class, message and the first stack lines.
	 */
	protected static String describeThrowable(Throwable throwable) {
		StringBuilder text = new StringBuilder(throwable.getClass().getName());
		text.append(": ").append(throwable.getMessage());
		StackTraceElement[] stack = throwable.getStackTrace();
		// At most the first five frames are included.
		for (int i = 0; i < Math.min(5, stack.length); ++i) {
			text.append("\n at ").append(stack[i]);
		}
		return text.toString();
	}

	/**
	 * Records a crash of a worker thread, so the task ends in failure.
	 */
	protected final void onError(Throwable throwable) {
		// encodeVideo reads this after the joins, and any recorded error fails the video step.
		error = throwable;
	}
}
