package com.mobile.bizo.videolibrary;

import android.graphics.Point;

public final class FrameSample {
	public final Point resolution;
	public final int rotation;
	public final Float duration;

	/**
	 * Only resolution, rotation and duration are kept; the angle and side arguments are accepted
	 * but not stored.
	 */
	public FrameSample(Point resolution, int rotation, Float duration, Float angle, boolean isRight) {
		this.resolution = resolution;
		this.rotation = rotation;
		this.duration = duration;
	}

}
