/*
 * Saves the latest extra-movie conversion fraction on the task and asks the task to refresh its
 * overall progress.
 */
package com.mobile.bizo.videolibrary;

final class EditorTaskProgressCallback implements ProgressCallback
{
	private EditorTask task;

	EditorTaskProgressCallback(EditorTask task)
	{
		super();
		this.task = task;
	}

	@Override
	public final void onFraction(float fraction)
	{
		task.extraMovieProgress = fraction;
		
		task.updateProgress();
	}
}
