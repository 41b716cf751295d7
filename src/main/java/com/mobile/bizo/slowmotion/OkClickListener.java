/*
 * Dialog button handler that starts editing on the frame chooser, ignoring the dialog and which
 * button fired.
 */
package com.mobile.bizo.slowmotion;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
	private SlowMotionFrameChooser chooser;

	OkClickListener(SlowMotionFrameChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		chooser.startEditing();
	}
}
