/*
 * Stores one dump's progress as a fraction under its index, then asks the task to refresh its
 * overall progress. For example, 30 of 120 gives 0.25.
 */
package com.mobile.bizo.videolibrary;

final class EditorTaskFrameListener implements ProgressListener
{
	private final int index;

	private EditorTask task;

	EditorTaskFrameListener(EditorTask task, int index)
	{
		this.task = task;
		this.index = index;
	}

	@Override
	public final void onProgress(float extracted, float duration)
	{
		task.dumpProgress.put(index, extracted / duration);
		
		task.updateProgress();
	}
}
