/*
 * Builds FFmpeg argument lists and runs them through the inherited execute: one re-times an audio
 * span with chained atempo filters, the other cuts an audio span, pads it with silence and
 * resamples it for the native stretcher.
 */
package com.mobile.bizo.slowmotion;

import android.content.Context;

import com.mobile.bizo.videolibrary.FFmpegManager;
import com.mobile.bizo.videolibrary.FFmpegOperationResult;
import com.mobile.bizo.videolibrary.FFmpegProgressListener;

import java.util.LinkedList;
import java.util.List;

public final class SlowMotionFFmpegCommands extends FFmpegManager {
	public static FFmpegOperationResult buildTempoCommand(Context context, String inputPath, float startTime, 
			float duration, float speed, String outputPath, FFmpegProgressListener progressListener) {
		List commandParts = new LinkedList();
		
		commandParts.add(getFFmpegFile(context).getAbsolutePath());
		commandParts.add("-y");
		// -ss and -t come before -i, so both apply to the input and only the chosen span is read.
		commandParts.add("-ss");
		commandParts.add(formatFloat(startTime));
		commandParts.add("-t");
		commandParts.add(formatFloat(duration));
		commandParts.add("-i");
		commandParts.add(inputPath);
		
		// -vn drops video; -strict -2 lets FFmpeg use encoders it marks experimental.
		commandParts.add("-vn");
		commandParts.add("-filter:a");
		commandParts.add(buildAtempoFilter(speed));
		commandParts.add("-b:a");
		commandParts.add("64k");
		commandParts.add("-strict");
		commandParts.add("-2");
		
		commandParts.add(outputPath);
		
		return execute(context, commandParts, progressListener);
	}
	
	public static FFmpegOperationResult buildPadCommand(Context context, String inputPath, float startTime, 
			float duration, String outputPath, int sampleRate, FFmpegProgressListener progressListener) {
		List commandParts = new LinkedList();
		
		commandParts.add(getFFmpegFile(context).getAbsolutePath());
		commandParts.add("-y");
		commandParts.add("-ss");
		commandParts.add(formatFloat(startTime));
		commandParts.add("-i");
		commandParts.add(inputPath);
		// Here -t follows -i and limits the output, which cuts apad's endless silence at the
		// requested duration.
		commandParts.add("-t");
		commandParts.add(formatFloat(duration));
				
		commandParts.add("-filter_complex");
		commandParts.add("[0:a]apad");
		
		commandParts.add("-vn");		
		commandParts.add("-ar");
		commandParts.add(String.valueOf(sampleRate));
		commandParts.add("-strict");
		commandParts.add("-2");
		
		commandParts.add(outputPath);
		
		return execute(context, commandParts, progressListener);
	}
	
	// Chains atempo filters, each within [0.5, 2]
	private static String buildAtempoFilter(float speed) {
		// Clamped to [1/32, 32], the range that five chained factors of 0.5 or 2 cover.
		speed = Math.min(32, speed);
		speed = Math.max(0.03125f, speed);

		float speedLeft = speed;
		StringBuilder tempoString = new StringBuilder();
		float expectedTempo;
		do {
			expectedTempo = speedLeft;
			expectedTempo = Math.max(0.5f, expectedTempo);
			expectedTempo = Math.min(2, expectedTempo);
			speedLeft /= expectedTempo;
			tempoString.append("atempo=");
			tempoString.append(formatFloat(expectedTempo));
			tempoString.append(",");
		} while (expectedTempo <= 0.5f || expectedTempo >= 2);
		tempoString.deleteCharAt(tempoString.length() - 1);
		return tempoString.toString();
	}
}
