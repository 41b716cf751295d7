/*
 * Click listener that forwards every click to the editor's performAction, whichever view fired it.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
{
	private VideoEditor editor;

	ActionClickListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
		editor.performAction();
	}
}
