package com.mobile.bizo.videolibrary;

import android.content.DialogInterface;

/**
 * {@link DialogInterface.OnClickListener} that starts editing in {@link FrameChooser}
 */
final class CancelClickListener implements DialogInterface.OnClickListener {

	private FrameChooser chooser;

	CancelClickListener(FrameChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Despite the class name, clicking this button starts editing.
		chooser.startEditing();
	}

}
