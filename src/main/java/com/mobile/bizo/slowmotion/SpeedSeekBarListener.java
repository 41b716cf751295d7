/*
 * Maps the seek bar position to the chooser's speed, piecewise linear, and shows it in the speed
 * label.
 */
package com.mobile.bizo.slowmotion;

import android.widget.SeekBar;

final class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private SlowMotionFrameChooser chooser;
	
	SpeedSeekBarListener(SlowMotionFrameChooser chooser) {
		this.chooser = chooser;
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		float halfSeekBarLength = seekBar.getMax() / 2;
		// With max 1000 the half is 500: 0 maps to 0.2, 500 to 1, 750 to 3 and 1000 to 5.
		if(progress <= halfSeekBarLength) {
			chooser.speed = 0.2f + progress / halfSeekBarLength * 0.8f;
		} else {
			chooser.speed = 1 + (progress - halfSeekBarLength) / halfSeekBarLength * 4;
		}
		chooser.speedValueView.setText(SlowMotionFrameChooser.formatSpeed(chooser.speed));
	}
}
