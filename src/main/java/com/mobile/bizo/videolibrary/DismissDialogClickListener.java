/*
 * Click listener that reports a movie source choice to the editor and then closes the movie source
 * dialog, in that order.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener
{
	private VideoEditor editor;

	DismissDialogClickListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
        editor.onMovieSourceSelected();

        editor.dismissDialog(VideoEditor.DIALOG_MOVIE_SOURCE);
	}
}
