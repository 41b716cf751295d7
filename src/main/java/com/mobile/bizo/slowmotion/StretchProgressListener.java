/*
 * Passes pad-stage progress to the task as a fraction of the padded duration, then refreshes the
 * combined progress.
 */
package com.mobile.bizo.slowmotion;

import com.mobile.bizo.videolibrary.DeltaProgressListener;

final class StretchProgressListener implements DeltaProgressListener {
	private SlowMotionEditorTask task;
	
	StretchProgressListener(SlowMotionEditorTask task) {
		this.task = task;
	}
	
	@Override
	public final void onProgressUpdate(float progress, float previous) {
		task.stretchProgress = progress / task.stretchedDuration;
		task.updateProgress();
	}
}
