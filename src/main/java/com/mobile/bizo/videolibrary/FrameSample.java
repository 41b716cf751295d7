package com.mobile.bizo.videolibrary;

import android.graphics.Point;

public final class FrameSample {
	public final Point position;
	public final int index;
	public final Float scale;

	/**
	 * Only position, frame index and scale are kept; the rotation and side arguments are accepted
	 * but not stored.
	 */
	public FrameSample(Point position, int frameIndex, Float scale, Float rotation, boolean isRight) {
		this.position = position;
		this.index = frameIndex;
		this.scale = scale;
	}

}
