package com.mobile.bizo.videolibrary;

/**
 * Called on release, and also during a drag only after setNotifyWhileDragging(true).
 */
public interface OnRangeSeekBarChangeListener {

	/**
	 * Values are untyped Objects; isDragging is true while a thumb is still being dragged and false
	 * once it is released.
	 */
	void onRangeChanged(RangeSeekBar rangeSeekBar, Object minValue, Object maxValue, boolean isDragging);

}
