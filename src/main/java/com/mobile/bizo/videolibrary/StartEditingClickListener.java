/*
 * Dialog button listener that calls startEditing on its FrameChooser for any button, ignoring both
 * the dialog and the button index.
 */
package com.mobile.bizo.videolibrary;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that starts editing in {@link FrameChooser}
 */
final class StartEditingClickListener implements DialogInterface.OnClickListener {

	private FrameChooser chooser;

	StartEditingClickListener(FrameChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		chooser.startEditing();
	}

}
