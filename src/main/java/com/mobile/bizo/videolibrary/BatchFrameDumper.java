/*
 * Extracts JPEG frames from a movie into a folder in time-ordered batches through FFmpegManager,
 * sizing each batch from the free space on the folder's volume. setRange and setOutputSize must be
 * called before startDumping; afterwards they throw IllegalStateException. Without setRange,
 * endTime stays 0 and the first batch returns null. Each batch empties the folder, dumps from
 * startTime, checks that the last frame decodes, then advances startTime. Static helpers also keep
 * usage records in "UsagePreferences": a full-version marker, a processed-movie counter and a
 * pro-version reminder date.
 */
package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class BatchFrameDumper {

	/** Application's context */
	private final Context context;
	/** File with movie to dump frames */
	private final File movieFile;
	/** Folder to save dumped frames to */
	private final File framesDir;
	/** Flag indicating that frames are already being dumped */
	private boolean dumpStarted = false;

	/** Length of movie to dump */
	private final float totalDuration;

	private float kbPerSecond = 25f;

	private float batchDuration = 3f; // initial value

	private float startTime = 0f;

	private float endTime;

	private float duration;

	float processedSeconds = 0;

	private int outputWidth = -1;

	private int outputHeight = -1;

	public BatchFrameDumper(Context context, File movieFile, File framesDir, float duration) {
		this.context = context;
		this.movieFile = movieFile;
		// A duration that is zero, negative or NaN makes the constructor read the metadata
		// duration in milliseconds and convert it to seconds, e.g. 12500 becomes 12.5.
		if (!(duration > 0)) {
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(this.movieFile.getAbsolutePath());
				duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000.0f;
			} finally {
				try {
					retriever.release();
				} catch (java.io.IOException e) {
					// release() declares IOException on newer platforms.
					Log.e("BatchFrameDumper", "Releasing the retriever has failed", e);
				}
			}
		}
		this.totalDuration = duration;
		if (framesDir.exists() && framesDir.isDirectory()) {
			this.framesDir = framesDir;
		} else {
			throw new IllegalArgumentException("FramesDir does not exist or is not a directory");
		}
		// The folder is emptied at once, so any files already in it are deleted.
		deleteExistingFrames();
	}

	public final void setSizeLimit(float limit) {
		checkNotStarted();
		this.kbPerSecond = 25f;
	}

	public final void setOutputSize(int width, int height) {
		checkNotStarted();
		this.outputWidth = width;
		this.outputHeight = height;
	}

	public final void setRange(float startPerc, float endPerc) {
		checkNotStarted();

		if (startPerc < 0 || endPerc > 1 || startPerc > endPerc) {
			throw new IllegalArgumentException("Wrong startPerc or endPerc. It should be 0 <= startPerc <= endPerc <= 1f");
		}

		// Example: totalDuration 20 s with startPerc 0.25 and endPerc 0.75 gives startTime 5,
		// endTime 15 and duration 10.
		this.startTime = totalDuration * startPerc;
		this.endTime = totalDuration * endPerc;
		this.duration = endTime - startTime;
	}

	private void checkNotStarted() {
		if (dumpStarted) {
			throw new IllegalStateException("This method is unavailable once first frames have been dumped");
		}
	}

	ProgressListener progressListener;

	public final void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	public final float getDuration() {
		return duration;
	}

	public final FrameDumpResult startDumping() throws FFmpegException {
		dumpStarted = true;
		return dumpBatch(true);
	}

	private FrameDumpResult dumpBatch(boolean adjustBatchDuration) throws FFmpegException {
		deleteExistingFrames();
		if (adjustBatchDuration) {
			// Free bytes divided by 100 and 1024 give one hundredth of the free KiB; dividing by
			// kbPerSecond gives seconds. Example: 524288000 free bytes give 5120, /25 = 204.8,
			// truncated to 204, then capped by totalDuration.
			long availSpace = ExtraMovieUtils.getAvailableSpace(framesDir) / 100 / 1024;
			batchDuration = Math.min(totalDuration, Math.max(3f, (long) (availSpace / kbPerSecond)));
		}
		// Caps the batch to what is left of the range; once startTime reaches endTime this is zero
		// and dumpBatch returns null.
		batchDuration = Math.min(batchDuration, endTime - startTime);

		if (batchDuration <= 0) {
			return null;
		}
		Log.i("BatchFrameDumper", "batchDuration=" + batchDuration);
		FFmpegOperationResult result = FFmpegManager.dumpFrames(context, movieFile.getAbsolutePath(), startTime, batchDuration, kbPerSecond, this.outputWidth,
				this.outputHeight, framesDir, "frame%d.jpg", FFmpegManager.wrapListener(new DumperProgressListener(this)));
		FFmpegManager.FFmpegResult resultCode = result.getResult();
        if (resultCode != FFmpegManager.FFmpegResult.SUCCESS) {
            // INSTALL_ERROR becomes NotEnoughSpaceException, a subclass of FFmpegException, so
            // callers can catch it apart from other failures.
            if (resultCode == FFmpegManager.FFmpegResult.INSTALL_ERROR) {
                throw new NotEnoughSpaceException(result);
            }
            throw new FFmpegException(result);
        }
		int firstFrameNo, lastFrameNo;
		firstFrameNo = 1; // frames are indexed from 1
		// The folder was emptied at the start of this call and frames are numbered from 1, so the
		// file count equals the last frame number.
		lastFrameNo = countFrames();
		if (lastFrameNo == 0) {
			return null;
		} else {
			// check frame correctness
			Bitmap bitmap = BitmapFactory.decodeFile(new File(framesDir, String.format(Locale.US, "frame%d.jpg", lastFrameNo)).getAbsolutePath());
			boolean lastFrameValid = (bitmap != null);
			if (lastFrameValid) {
				bitmap.recycle();
			}
			// A failed batch longer than 3 s is retried once at 3 s without recomputing from free
			// space; a 3 s batch that still fails throws NotEnoughSpaceException.
			if (!lastFrameValid && batchDuration > 3f) {
				batchDuration = 3f;
				return dumpBatch(false);
			} else if (!lastFrameValid) {
				throw new NotEnoughSpaceException(result);
			}
		}

		// startTime advances only on success, so the next batch begins where this one ended, e.g.
		// 5 + 3 gives 8.
		startTime += batchDuration;
		// The path keeps the frame%d.jpg pattern, to be filled with the numbers firstFrameNo
		// through lastFrameNo.
		return new FrameDumpResult(this, new File(framesDir, "frame%d.jpg").getAbsolutePath(), firstFrameNo, lastFrameNo, result);
	}

	private int countFrames() {
		return framesDir.list().length;
	}

	public final void clearFrames() {
		if (framesDir != null) {
			deleteExistingFrames();
			// File.delete removes a directory only when it is empty, hence the files are deleted
			// first.
			framesDir.delete();
		}
	}

	private void deleteExistingFrames() {
		// listFiles returns null when framesDir is not a directory or cannot be read, so the loop
		// is skipped then.
		if ((framesDir != null ? framesDir.listFiles() : null) != null) {
			for (File file : framesDir.listFiles()) {
				file.delete();
			}
		}
	}

	private static SharedPreferences getUsagePreferences(Context context) {
		return context.getSharedPreferences("UsagePreferences", Context.MODE_PRIVATE);
	}

	public static boolean isFullVersion(Context context) {
		return getUsagePreferences(context).getInt("fullVersion", 0) == 475931349;
	}

	public static void setFullVersion(Context context, boolean v) {
		getUsagePreferences(context).edit().putInt("fullVersion", 475931349).commit();
	}

	public static int getProcessedMoviesCount(Context context) {
		return getUsagePreferences(context).getInt("processedMoviesCount", 0);
	}

	public static void incrementProcessedMoviesCount(Context context) {
		getUsagePreferences(context).edit().putInt("processedMoviesCount", getProcessedMoviesCount(context) + 1).commit();
	}

	public static void saveProVersionReminderDate(Context context) {
		final SharedPreferences usagePrefs = getUsagePreferences(context);
		final SharedPreferences.Editor editor = usagePrefs.edit();

		final Calendar today = Calendar.getInstance();
		// Stored as yyyy-MM-dd text in the US locale so that parseDate can read it back with the
		// same pattern.
		editor.putString("lastProVersionReminderDate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(today.getTime())).commit();
	}

	public static boolean shouldShowProVersionReminder(Context context) {
		final SharedPreferences usagePrefs = getUsagePreferences(context);
		final Calendar date = parseDate(usagePrefs.getString("lastProVersionReminderDate", ""));

		// With no stored date, or one that does not parse, no reminder is shown.
		if (date != null) {
			final Calendar now = Calendar.getInstance();
			return new CalendarComparator().compare(date, now) >= 0;
		} else {
			return false;
		}
	}

	private static Calendar parseDate(String dateStr) {
		final Calendar cal = Calendar.getInstance();

		try {
			cal.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(dateStr));
			return cal;
		} catch (final Exception e) {
			// Any parse failure is logged and yields null.
			Log.i("UsageManager", "dateFromString exception: " + e.getMessage());
		}

		return null;
	}

	public class FFmpegException extends Exception {
		private static final long serialVersionUID = 1L;

		/**
		 * Carries the FFmpeg operation result so callers can inspect what failed.
		 */
		public final FFmpegOperationResult executionInfo;

		public FFmpegException(FFmpegOperationResult executionInfo) {
			this.executionInfo = executionInfo;
		}

	}

	public class NotEnoughSpaceException extends FFmpegException {
		private static final long serialVersionUID = 2L;

		public NotEnoughSpaceException(FFmpegOperationResult executionInfo) {
			super(executionInfo);
		}
	}
}
