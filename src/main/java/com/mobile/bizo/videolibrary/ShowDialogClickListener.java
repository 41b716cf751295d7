/*
 * Click listener that asks the editor to show its movie source dialog.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class ShowDialogClickListener implements View.OnClickListener
{
	private VideoEditor editor;

	ShowDialogClickListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
        editor.showDialog(VideoEditor.DIALOG_MOVIE_SOURCE);
	}
}
