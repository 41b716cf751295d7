/*
 * Dialog button listener that tells the editor the dialog was confirmed, whichever button index it
 * receives.
 */
package com.mobile.bizo.videolibrary;

import android.content.DialogInterface;

final class DialogOkListener implements android.content.DialogInterface.OnClickListener
{
	private VideoEditor editor;

	DialogOkListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		editor.onDialogConfirmed();
	}
}
