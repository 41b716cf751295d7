package com.mobile.bizo.videolibrary;

import android.view.View;

/**
 * {@link View.OnClickListener} for {@link FrameChooser} that acts only while not editing
 */
final class StartClickListener implements View.OnClickListener {
	private FrameChooser chooser;

	StartClickListener(FrameChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void onClick(View v) {
		// Clicks are ignored while editing.
		if (!FrameChooser.isEditing()) {
			// isEditing is static, so the check covers every FrameChooser, not just this one.
			chooser.startOrWarn();
		}
	}
}
