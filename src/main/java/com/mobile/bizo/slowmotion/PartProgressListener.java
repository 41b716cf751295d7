/*
 * Reports one audio slice's conversion progress to the task as a fraction of that slice's length,
 * keyed by part index so parallel slices never overwrite each other.
 */
package com.mobile.bizo.slowmotion;

import com.mobile.bizo.videolibrary.DeltaProgressListener;

final class PartProgressListener implements DeltaProgressListener {
	private AudioPartConverter owner;
	private final int partIndex;
	private final float partLength;
	
	PartProgressListener(AudioPartConverter owner, int partIndex, float partLength) {
		this.owner = owner;
		this.partIndex = partIndex;
		this.partLength = partLength;
	}
	
	@Override
	public final void onProgressUpdate(float progress, float previous) {
		owner.task.partProgressMap.put(partIndex, progress / partLength);
		owner.task.updateProgress();
	}
}
