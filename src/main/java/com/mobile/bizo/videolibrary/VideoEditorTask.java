package com.mobile.bizo.videolibrary;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;

import java.io.File;

public class VideoEditorTask extends EditorTask {

	public VideoEditorTask(Activity activity, File outputVideoMp4File, int from, int startImageIndex, int minFrames, Point videoDimensions, int duration) {
		super(activity, outputVideoMp4File, from, startImageIndex, minFrames, videoDimensions, duration);
	}

	@Override
	protected final long estimateFileSize(float totalTimeInSeconds, boolean hasMusic) {
		// Estimated size: 2700 kb/s * t * 1024 / 8 bytes, plus 2 MiB when there is music, plus
		// 15%. For 10 s with no music: 3,456,000 * 1.15 ≈ 3.97 MB.
		final int videoBitrate = 2700;// kb
		long videoSizeInBytes = (long) (videoBitrate * totalTimeInSeconds * 1024 / 8);
		int audioSizeInBytes = hasMusic ? 2 * 1024 * 1024 : 0;
		return (long) (1.15f * (audioSizeInBytes + videoSizeInBytes));// 1.15 = 15% of spare space
	}

	@Override
	protected final void encodeSegment(int from, float currentTimeSeconds, float timeRequired, Point videoDimensions, float timeMultiplier) {
		// The extra 0.08 s makes the cut run slightly longer than the scaled time needed.
		float timeToCut = timeMultiplier * timeRequired + 0.08f;
		this.errorReport.addObjectField("allTimeToJoin" + from, timeToCut);
		FFmpegOperationResult result;

		result = this.encodeStretchedSegment(from, currentTimeSeconds * timeMultiplier, timeToCut, this.getSegmentFrames(from, 0), videoDimensions);
		Log.e("time", "makeVideoTime=" + (result.time * 1000));
		Log.i("makeVideo", "makeVideoResult=" + result.getResult());
		this.errorReport.addObjectField("makeVideo" + from + "_0", result);
		// On failure the result is recorded and reported before the exception stops the remaining
		// segments.
		if (result.getResult() != FFmpegManager.FFmpegResult.SUCCESS) {
			Log.e("makeVideo", "makeVideo error, log=" + result.log);
			this.result = Result.FFMPEG_ERROR;
			this.reportLog(result.log);
			this.reportFailure(result);
			throw new MakeVideoException(result.error);
		}
		segmentStates.put(from, 1);
	}
	
	@Override
	protected FFmpegOperationResult runFFmpeg(File audioFile, File concatenatedFrames, File thumb, int duration) {
			return FFmpegManager.mergeFiles(context, audioFile, concatenatedFrames, false, thumb.getAbsolutePath(), null);
	}

	@Override
	protected File getAudioFile() {
		return new File(super.getAudioFile().getParentFile(), "audio.mp4");
	}

	@Override
	protected void setVolumeWeights(float weight, boolean duplicationAllowed) {
		// Splits the progress weight not reserved into video, duplication and audio shares in the
		// ratio 1.275w : 2 or 0 : 0.225w. Frames get nothing, so the shares add up to 1 -
		// reservedShare.
		float ww = duplicationAllowed ? 2.0f : 0.0f;
		float vw = 1.2750001f * weight;
		float aw = 0.22500001f * weight;
		float weightSum = ww + vw + aw;
		progressBase = 0.0f;
		videoShare = (vw / weightSum) * (1.0f - reservedShare);
		stretchShare = (ww / weightSum) * (1.0f - reservedShare);
		audioShare = (aw / weightSum) * (1.0f - reservedShare);
	}

}
