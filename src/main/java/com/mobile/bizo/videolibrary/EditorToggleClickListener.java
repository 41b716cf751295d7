/*
 * Click listener that always starts movie playback in the editor. Unlike a toggle, it never
 * pauses.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class EditorToggleClickListener implements View.OnClickListener
{
	private VideoEditor editor;

	EditorToggleClickListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
		editor.setMoviePlaying(true);
	}
}
