/*
 * Adds scaled progress steps into the task's extraction progress entry for this index, then asks
 * the task to recompute its overall progress.
 */
package com.mobile.bizo.videolibrary;

final class EditorTaskAccumulator implements DeltaProgressListener
{
	private final float scale;
	private final int index;
	
	private EditorTask task;
	
	EditorTaskAccumulator(EditorTask task, int index, float scale)
	{
		this.task = task;
		this.index = index;
		this.scale = scale;
	}
	
	@Override
	public final void onProgressUpdate(float nextProgress, float prevProgress)
	{
		float delta = nextProgress - prevProgress;
		Float total = (Float)task.extractionProgress.get(index);
		float previousTotal = total != null ? total.floatValue() : 0.0f;
		
		// A step from 2 to 5 with a scale of 10 adds 0.3. A missing entry starts from 0.
		task.extractionProgress.put(index, previousTotal + delta / scale); 
		
		task.updateProgress();
	}
}
