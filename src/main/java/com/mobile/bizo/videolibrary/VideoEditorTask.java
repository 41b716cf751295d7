/*
 * Supplies EditorTask's per-video steps: a size estimate from a fixed video bitrate, encoding each
 * segment as one stretched piece, merging video and audio through FFmpegManager, naming the audio
 * file and splitting progress weights. A failed segment sets the FFMPEG_ERROR result, reports its
 * log and failure, then throws MakeVideoException.
 */
package com.mobile.bizo.videolibrary;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;

import java.io.File;

public class VideoEditorTask extends EditorTask {

	public VideoEditorTask(Activity activity, File inputFile, int startTimeMs, int endTimeMs, int durationMs, Point resolution, int rotation) {
		super(activity, inputFile, startTimeMs, endTimeMs, durationMs, resolution, rotation);
	}

	@Override
	protected final long estimateFileSize(float totalTimeInSeconds, boolean hasMusic) {
		final int videoBitrate = 2700;// kb
		// Example: 10 seconds gives 2700 * 10 * 1024 / 8 = 3,456,000 bytes; music adds 2 MiB and
		// the 1.15 factor brings the total to about 6.39 million bytes.
		long videoSizeInBytes = (long) (videoBitrate * totalTimeInSeconds * 1024 / 8);
		int audioSizeInBytes = hasMusic ? 2 * 1024 * 1024 : 0;
		return (long) (1.15f * (audioSizeInBytes + videoSizeInBytes));// 1.15 = 15% of spare space
	}

	@Override
	protected final void encodeSegment(int segmentIndex, float currentTimeSeconds, float timeRequired, Point videoDimensions, float timeMultiplier) {
		// Source span to cut, scaled by the multiplier plus 0.08 s: multiplier 2 and 1.5 s
		// required give 3.08 s, starting at currentTimeSeconds * 2.
		float timeToCut = timeMultiplier * timeRequired + 0.08f;
		this.errorReport.addObjectField("allTimeToJoin" + segmentIndex, timeToCut);
		FFmpegOperationResult result;

		// Only the segment's frames at index 0 are passed.
		result = this.encodeStretchedSegment(segmentIndex, currentTimeSeconds * timeMultiplier, timeToCut, this.getSegmentFrames(segmentIndex, 0), videoDimensions);
		Log.e("time", "makeVideoTime=" + (result.time * 1000));
		Log.i("makeVideo", "makeVideoResult=" + result.getResult());
		this.errorReport.addObjectField("makeVideo" + segmentIndex + "_0", result);
		if (result.getResult() != FFmpegManager.FFmpegResult.SUCCESS) {
			Log.e("makeVideo", "makeVideo error, log=" + result.log);
			this.result = Result.FFMPEG_ERROR;
			this.reportLog(result.log);
			this.reportFailure(result);
			// The result field, log and failure report are all recorded before the throw, so they
			// are in place when the caller catches it.
			throw new MakeVideoException(result.error);
		}
		// State 1 is stored only after a successful encode.
		segmentStates.put(segmentIndex, 1);
	}
	
	@Override
	protected FFmpegOperationResult runFFmpeg(File video, File audio, File output, int additionalInputsCount) {
			return FFmpegManager.mergeFiles(context, video, audio, false, output.getAbsolutePath(), null);
	}

	@Override
	protected File getAudioFile() {
		// Same directory as the base class's audio file, but always named audio.mp4.
		return new File(super.getAudioFile().getParentFile(), "audio.mp4");
	}

	@Override
	protected void setVolumeWeights(float weight, boolean audio) {
		// Splits the progress weight not reserved into video, duplication and audio shares in the
		// ratio 1.275w : 2 or 0 : 0.225w. Frames get nothing, so the shares add up to 1 -
		// reservedShare.
		float stretchWeight = audio ? 2.0f : 0.0f;
		// Example: weight 1 with audio and reservedShare 0.1 gives a sum of 3.5, so video 0.328,
		// stretch 0.514 and audio 0.058. Without audio, video and audio take 85% and 15% of the
		// unreserved part.
		float videoWeight = 1.2750001f * weight;
		float audioWeight = 0.22500001f * weight;
		float weightSum = stretchWeight + videoWeight + audioWeight;
		// progressBase is reset to 0 on each call.
		progressBase = 0.0f;
		videoShare = (videoWeight / weightSum) * (1.0f - reservedShare);
		stretchShare = (stretchWeight / weightSum) * (1.0f - reservedShare);
		audioShare = (audioWeight / weightSum) * (1.0f - reservedShare);
	}

}
