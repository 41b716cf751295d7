/*
 * Sums progress steps into a running total and publishes that total to the task as a fraction of
 * the duration.
 */
package com.mobile.bizo.videolibrary;

final class EditorTaskProgressTracker implements DeltaProgressListener
{
	private final float duration;

	private float progress;
	
	private EditorTask task;
	
	EditorTaskProgressTracker(EditorTask task, float duration)
	{
		this.task = task;
		this.duration = duration;
		this.progress = 0.0f;
	}
	
	@Override
	public final void onProgressUpdate(float current, float previous)
	{
		progress = progress + current - previous;
		// For example, a total of 4.5 over a duration of 9 sets 0.5.
		task.conversionProgress = progress / duration;
		
		task.updateProgress();
	}
}
