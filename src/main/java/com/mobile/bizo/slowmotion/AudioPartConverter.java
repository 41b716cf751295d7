/*
 * Runs on its own thread to convert one time slice of the stretched audio file with
 * FFmpegManager.convertAudio, reporting progress through a PartProgressListener. Several instances
 * share the output-file and result arrays, and each writes only the slot at its own partIndex, so
 * parallel parts never touch the same entry.
 */
package com.mobile.bizo.slowmotion;

import android.util.Log;

import com.mobile.bizo.videolibrary.FFmpegManager;
import com.mobile.bizo.videolibrary.FFmpegOperationResult;

import java.io.File;

final class AudioPartConverter implements Runnable {
	SlowMotionEditorTask task;
	private final File inputFile;
	private final float partStart;
	private final float partLength;
	private final File[] outputFiles;
	private final int partIndex;
	private final FFmpegOperationResult[] results;
	
	AudioPartConverter(SlowMotionEditorTask task, File stretchOutput, float partStart, float partLength, File[] outputFiles, int partIndex, FFmpegOperationResult[] results) {
		this.task = task;
		this.inputFile = stretchOutput;
		this.partStart = partStart;
		this.partLength = partLength;
		this.outputFiles = outputFiles;
		this.partIndex = partIndex;
		this.results = results;
	}
	
	@Override
	public final void run() {
		FFmpegOperationResult result = FFmpegManager.convertAudio(task.context, inputFile.getAbsolutePath(), partStart, partLength, outputFiles[partIndex].getAbsolutePath(),
		            FFmpegManager.wrapListener(new PartProgressListener(this, partIndex, partLength)));
		results[partIndex] = result;
		Log.i("convertWavParallel", "partInd=" + partIndex + ", result=" + result.getResult());
		// A failed part deletes its own output, so only successful slices stay on disk for the
		// later concat.
		if(result.getResult() != com.mobile.bizo.videolibrary.FFmpegManager.FFmpegResult.SUCCESS) {
			outputFiles[partIndex].delete();
		}
	}
}
