package com.mobile.bizo.videolibrary;

public interface OnRangeSeekBarChangeListener {

	/**
	 * Values are untyped Objects; fromTouch tells apart changes made by the user from those made
	 * in code.
	 */
	void onRangeChanged(RangeSeekBar rangeSeekBar, Object minValue, Object maxValue, boolean fromTouch);

}
