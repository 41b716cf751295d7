/*
 * Thread body for one extraction slice. It runs the task's extraction for its index over the range
 * from the start fraction to the end fraction, at the given frame size and duration. All results
 * and progress go through the task itself.
 */
package com.mobile.bizo.videolibrary;

import android.graphics.Point;

final class EditorTaskRunnable implements Runnable
{
	private EditorTask task;

	private final float baseline;
	private final Point size;
	private final float duration;
	private final float startFraction;
	private final float endFraction;
	private final float weight;
	private final int index;

	EditorTaskRunnable(EditorTask task, int index, float startFraction, float endFraction, float weight, float baseline, Point size, float duration)
	{
		super();
		this.task = task;
		this.index = index;
		this.startFraction = startFraction;
		this.endFraction = endFraction;
		this.weight = weight;
		this.baseline = baseline;
		this.size = size;
		this.duration = duration;
	}

	@Override
	public final void run()
	{
		task.runExtraction(index, startFraction, endFraction, size, duration);
	}
}
