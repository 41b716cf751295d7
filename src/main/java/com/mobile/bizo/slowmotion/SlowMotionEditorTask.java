/*
 * Re-times a chosen clip by the user's speed factor. Video segments are re-timed with an FFmpeg
 * setpts filter. Audio takes one of two paths, fixed at class load: on most CPUs it is padded,
 * stretched by the native TimeStretcher once per tempo factor, then re-encoded in up to three
 * parallel slices and concatenated; on ARMv5/ARMv6 it is re-timed with FFmpeg atempo. A
 * native-path failure falls back to atempo. processAudio relies on tempoFactors, which only
 * encodeVideo fills, and updateProgress merges progress from every stage.
 */
package com.mobile.bizo.slowmotion;

import android.graphics.Point;
import android.util.Log;

import com.mobile.bizo.videolibrary.AppUtils;
import com.mobile.bizo.videolibrary.ExtraMovieUtils;
import com.mobile.bizo.videolibrary.FFmpegManager;
import com.mobile.bizo.videolibrary.FFmpegManager.FFmpegResult;
import com.mobile.bizo.videolibrary.FFmpegManager.Transpose;
import com.mobile.bizo.videolibrary.FFmpegOperationResult;
import com.mobile.bizo.videolibrary.FrameChooser;
import com.mobile.bizo.videolibrary.VideoEditorTask;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SlowMotionEditorTask extends VideoEditorTask {	
	private float speed;
	
	private Transpose transposeFirst = Transpose.NONE;
	private Transpose transposeSecond = Transpose.NONE;

	private List tempoFactors;
	private float sourceDuration, startTime;
	private String sourcePath;

	/**
	 * Chosen once from os.arch: ARMv5 and ARMv6 skip loading the native library and use the atempo
	 * path instead.
	 */
	private static final boolean useNativeStretch;

	static {
		String arch = System.getProperty("os.arch");
		boolean armv5 = arch.startsWith("armv6") || arch.startsWith("armv5");
		useNativeStretch = !armv5;
		if (useNativeStretch) {
			System.loadLibrary("TimeStretcher");
		}
	}

	/**
	 * processAudio treats any non-zero return as a failed pass.
	 */
	private native int changeRate(int inputIndex, String oldfile, String newfile, float tempo);

	public static class TimeStretchException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public TimeStretchException(String detailMessage) {
			super(detailMessage);
		}
	}

	public SlowMotionEditorTask(FrameChooser frameChooser, File inputFile, int startTimeMs, int endTimeMs,
	        int durationMs, Point sourceResolution, int sourceOrientation, float speed) {
		super(frameChooser, inputFile, startTimeMs, endTimeMs, durationMs, sourceResolution, sourceOrientation);
		this.speed = speed;
		// Holds back 5% of the progress range; setVolumeWeights scales the stage shares by the
		// remaining 95%.
		reservedShare = 0.05f;
	}

	private float videoWeight = 1f, audioWeight = 1f;

	@Override
	protected final void encodeVideo(float startSeconds, float durationSeconds, float sourceFps, float outputFps, Point outputResolution, int orientation, File tempDir) {
		// 90 becomes one clockwise transpose, 180 two clockwise, 270 one counter-clockwise; other
		// values keep NONE for both.
		if (orientation == 90) {
			transposeFirst = Transpose.CLOCK;
		} else if (orientation == 180) {
			transposeFirst = Transpose.CLOCK;
			transposeSecond = Transpose.CLOCK;
		} else if (orientation == 270) {
			transposeFirst = Transpose.CCLOCK;
		}

		// Split the speed into tempo factors within [0.5, 2]
		float speedLeft = speed;
		tempoFactors = new LinkedList();
		float factor;
		do {
			factor = speedLeft;
			factor = Math.max(0.5f, factor);
			factor = Math.min(2, factor);
			speedLeft /= factor;
			tempoFactors.add(factor);
		} while (factor <= 0.5f || factor >= 2);
		// One native pass per factor, so this count also weighs those passes in the progress
		// denominator.
		partCount = tempoFactors.size();

		super.encodeVideo(startSeconds, durationSeconds, sourceFps, outputFps, outputResolution, orientation, tempDir);
	}

	private float partCount;
	private float currentPartProgress;
	private float finishedParts;
	
	@Override
	protected final FFmpegOperationResult encodeStretchedSegment(int segmentNumber, float startSeconds, float durationSeconds, String outputPath, Point outputResolution) {
		// A 4 s segment at speed 0.5 yields 8 s, with multiplier 1/speed written as 2.0000;
		// Locale.US keeps the decimal point a dot.
		float expectedDuration = durationSeconds / speed;
		return FFmpegManager.encodeVideo(context, inputFile.getAbsolutePath(), outputPath, startSeconds, expectedDuration, 
				transposeFirst, transposeSecond, 25f, 2500, outputResolution, 
				String.format(Locale.US, "setpts=%.4f*PTS", (1 / speed)), createSegmentProgressListener(segmentNumber, expectedDuration));
	}

	@Override
	protected final FFmpegOperationResult renderSegment(String inputPath, float startSeconds, float durationSeconds, File outputFile) {
		sourcePath = inputPath;
		startTime = startSeconds;
		sourceDuration = durationSeconds;
		String outputPath = outputFile.getAbsolutePath();
		FFmpegOperationResult result;
		if (useNativeStretch) {
			// One second longer than the clip; apad fills the extra second with silence, and
			// processAudio derives the stretched length from this value.
			stretchedDuration = durationSeconds + 1.0f;
			result = SlowMotionFFmpegCommands.buildPadCommand(context, inputPath, startSeconds, stretchedDuration, outputPath, sampleRate, 
					FFmpegManager.wrapListener(new StretchProgressListener(this)));
		} else {
			float expectedDuration = durationSeconds / speed;
			result = SlowMotionFFmpegCommands.buildTempoCommand(context, inputPath, startSeconds, durationSeconds, speed,
					outputPath, createProgressListener(expectedDuration));
		}
		return result;
	}
	
	@Override
	protected final File processAudio(File normalAudio, boolean addInFailure) {
		File processedFile = normalAudio;

		if (useNativeStretch) {
			File newAudio;
			// Apply each tempo factor in turn, replacing the previous file
			for (int i = 0; i < tempoFactors.size(); ++i) {
				newAudio = new File(AppUtils.getInternalProcessingTempDirectory(context), "tempAudio" + i + ".wav");
				// Input is normalAudio on the first pass and the previous output after that; the
				// input is deleted whether or not the pass succeeds.
				int changeResult = changeRate(0, processedFile.getAbsolutePath(), newAudio.getAbsolutePath(), (Float)tempoFactors.get(i));
				processedFile.delete();
				processedFile = newAudio;
				if (changeResult != 0) {
					processedFile.delete();
					if (addInFailure) {
						lastException = new TimeStretchException("Return value=" + changeResult);
					}
					// Rebuilds the audio from the saved source span with atempo; this returns null
					// if that also fails.
					return renderAudioAtSpeed();
				}
			}
			// Length of the stretched file: a 4 s clip padded to 5 s at speed 0.5 gives 10 s.
			float durationSeconds = stretchedDuration / speed;
			File convertedFile = convertAudioParallel(processedFile, durationSeconds);
			if (convertedFile == null) {
				processedFile.delete();
				if (addInFailure) {
					lastException = new TimeStretchException("Conversion wav->aac has failed");
				}
				return renderAudioAtSpeed();
			}
			processedFile = convertedFile;
		} else {
			processedFile = super.processAudio(normalAudio, addInFailure);
		}
		
		return processedFile;
	}

	private int threadCount = 1;
	
	private File convertAudioParallel(File stretchOutput, float durationSeconds) {
		// Cores, or 2 if unknown, capped at 3, and just 1 when the audio lasts 2 s or less; 8
		// cores and 10 s give 3 slices of about 3.33 s starting at 0, 3.33 and 6.67.
		threadCount = ExtraMovieUtils.countCpuCores();
		if (threadCount <= 0) {
			threadCount = 2;
		}
		threadCount = Math.min(3, durationSeconds > 2 ? threadCount : 1);
		Thread[] threads = new Thread[threadCount];
		File[] convertedFiles = new File[threads.length];
		FFmpegOperationResult[] convertResults = new FFmpegOperationResult[threadCount];
		
		float partLength = durationSeconds / threadCount;
		for (int i = 0; i < threadCount; ++i) {
			File tempDir = AppUtils.getInternalProcessingTempDirectory(context);
			convertedFiles[i] = new File(tempDir, "convertedAudio_" + i + ".mp4");
			AudioPartConverter converter = new AudioPartConverter(this, stretchOutput, partLength * i, partLength, convertedFiles, i, convertResults);
			threads[i] = new Thread(converter);
			threads[i].start();
		}
		// An interrupt is only logged; the loop still joins the remaining threads.
		for (Thread t : threads) {
			try {
				t.join();
			} catch (InterruptedException e) {
				Log.e("SlowMotionEditorTask", "Audio convert thread interrupted", e);
			}
		}
		// One failed slice fails the whole conversion; failed slices have already deleted their
		// own files.
		for (FFmpegOperationResult r : convertResults) {
			if (r.getResult() != com.mobile.bizo.videolibrary.FFmpegManager.FFmpegResult.SUCCESS) {
				return null;
			}
		}
		
		File concatenatedFile = concatAudioParts(convertedFiles);
		for (File f : convertedFiles) {
			f.delete();
		}
		return concatenatedFile;
	}
	
	private File concatAudioParts(File[] files) {
		File listFile = new File(AppUtils.getInternalProcessingTempDirectory(context), "convertedAudioList.txt");
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(listFile));
			for (File f : files) {
				// One entry per slice in index order, so the concat keeps the timeline order.
				writer.write(formatConcatEntry(f.getAbsolutePath()));
			}
			writer.flush();
		} catch (IOException e) {
			Log.e("SlowMotionEditorTask", "making converted audio list file has failed", e);
			return null;
		} finally {
			try {
				// If the FileWriter was never created, writer is still null; the broad catch
				// absorbs that along with close errors.
				writer.close();
			} catch (Exception e) {
			}
		}
		
		File concatenatedFile = new File(AppUtils.getInternalProcessingTempDirectory(context), "concatConvertedAudio.mp4");
		FFmpegOperationResult concatResult = FFmpegManager.concatFiles(context, listFile, concatenatedFile.getAbsolutePath(), null);
		Log.i("concatConvertedAudios", "result=" + concatResult.getResult());
		// The failure is recorded in errorReport and the partial output is deleted.
		if (concatResult.getResult() != com.mobile.bizo.videolibrary.FFmpegManager.FFmpegResult.SUCCESS) {
			Log.i("concatConvertedAudios", "error, log=" + concatResult.log);
			errorReport.addObjectField("concatConvertedAudios", concatResult);
			concatenatedFile.delete();
			return null;
		}
		
		return concatenatedFile;
	}

	private File renderAudioAtSpeed() {
		float expectedDuration = sourceDuration / speed;
		File file = audioOutputFile(true);
		FFmpegOperationResult result = SlowMotionFFmpegCommands.buildTempoCommand(context, sourcePath, 
				startTime, sourceDuration, speed, file.getAbsolutePath(), createProgressListener(expectedDuration));
		if (result.getResult() != FFmpegResult.SUCCESS) {
			return null;
		}
		return file;
	}

	@Override
	protected final File getAudioFile() {
		// audio.wav on the native path, audio.mp4 otherwise, both in the base class's audio
		// folder.
		return audioOutputFile(!useNativeStretch);
	}

	private File audioOutputFile(boolean aac) {
		String name = "audio." + (aac ? "mp4" : "wav");
		return new File(super.getAudioFile().getParentFile(), name);
	}

	@Override
	protected final void prepareOutput() {
	}

	@Override
	protected final FFmpegOperationResult runFFmpeg(File firstInput, File secondInput, File outputFile, int additionalInputsCount) {
		return FFmpegManager.mergeFiles(context, firstInput, secondInput, true, outputFile.getAbsolutePath(), null);
	}
	
	@Override
	protected final void setVolumeWeights(float volume, boolean audio) {
		// Video and audio each weigh 0.75 × volume and the native stretch 2, or 0 without audio.
		// With volume 1 and audio on, the total is 3.5, giving shares of about 0.204, 0.543 and
		// 0.204 after the 0.95 scaling.
		float stretchVolume = 2f;
		if(!audio) {
			stretchVolume = 0f;
		}
		float div = 3f / 4f;
		float videoVolume = div * volume;
		float audioVolume = div * volume;
		
		float totalVolume = videoVolume + stretchVolume + audioVolume;
		progressBase = 0f;
		videoShare = videoVolume / totalVolume * (1 - reservedShare);
		stretchShare = stretchVolume / totalVolume * (1 - reservedShare);
		audioShare = audioVolume / totalVolume * (1 - reservedShare);
	}
	
	float stretchedDuration;
	float stretchProgress;
	/**
	 * Slice index to that slice's progress fraction; synchronized because converter threads write
	 * it concurrently.
	 */
	Map partProgressMap = Collections.synchronizedMap(new HashMap());

	protected final void updateProgress() {
		float audioPartsSum = sumPartProgress(partProgressMap, threadCount);
		// Sums pad progress, finished and current stretch passes and converted slices over
		// videoWeight + partCount + audioWeight; three tempo factors give a denominator of 5.
		progress = (stretchProgress + finishedParts + currentPartProgress + audioPartsSum) / (videoWeight + partCount + audioWeight);
		notifyProgress();
	}
	
	private Exception lastException;
	
	@Override
	protected final void reportError() {
		// Set only by processAudio when it fails with addInFailure true.
		if (lastException != null) {
			errorReport.reportException(lastException);
		}
	}
	
	// Stretch progress
	
	public void onTimeStretchStart(int handle) {
		Log.i("test", "onTimeStretchStart, nativeId=" + handle);
		currentPartProgress = 0;
	}
	
	public void onTimeStretchProgress(int handle, float percentage) {
		currentPartProgress = percentage;
		updateProgress();
	}
	
	public void onTimeStretchFinished(int handle, int errorCode) {
		// Banks the pass's last progress so the next pass counts from 0 again.
		finishedParts += currentPartProgress;
		currentPartProgress = 0;
		Log.i("test", "onTimeStretchFinished, nativeId=" + handle + ", result=" + errorCode);
	}
}
