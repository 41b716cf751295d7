/*
 * Click listener that confirms in the editor only when canConfirm allows it. Otherwise the click
 * does nothing.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
	private VideoEditor editor;

	ConfirmClickListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
		if(editor.canConfirm())
		{
	        editor.confirm();
		}
	}
}
