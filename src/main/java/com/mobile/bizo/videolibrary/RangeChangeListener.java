/*
 * Copies a range seek bar's new start and end, in milliseconds, into a FrameChooser and seeks its
 * preview to whichever handle moved. A short-movie toast appears when a released selection is
 * shorter than one second.
 */
package com.mobile.bizo.videolibrary;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.slowmotion.videoslow.R;

final class RangeChangeListener implements OnRangeSeekBarChangeListener {
	private FrameChooser chooser;
	private Toast shortMovieToast;

	RangeChangeListener(FrameChooser chooser) {
		this.chooser = chooser;
		this.shortMovieToast = Toast.makeText(chooser, R.string.short_movie_warning, Toast.LENGTH_SHORT);
	}

	@Override
	public final void onRangeChanged(RangeSeekBar rangeSeekBar, Object newMinValue, Object newMaxValue, boolean isDragging) {
		Integer start = (Integer) newMinValue;
		Integer end = (Integer) newMaxValue;

		Log.i("FrameChooser", "startTimeMs=" + start + ", endTimeMs=" + end + ", durationMs=" + chooser.durationMs);

		// Start is checked first, so if both ends change at once the preview follows the start.
		if (start.intValue() != chooser.startTimeMs) {
			chooser.seekPreview(start);
		} else if (end.intValue() != chooser.endTimeMs) {
			chooser.seekPreview(end);
		}

		chooser.startTimeMs = start;
		chooser.endTimeMs = end;

		// The toast is built once and not shown again while its view is still visible, so repeated
		// releases do not stack it.
		if (!isDragging && chooser.endTimeMs - chooser.startTimeMs < 1000 && (shortMovieToast == null || shortMovieToast.getView().getWindowVisibility() != View.VISIBLE)) {
			shortMovieToast.show();
		}
	}
}
