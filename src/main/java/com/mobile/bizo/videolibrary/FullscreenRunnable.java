/*
 * Runnable that switches the editor's window to fullscreen. It uses the fullscreen flag as both
 * value and mask, so other window flags stay unchanged.
 */
package com.mobile.bizo.videolibrary;

import android.view.WindowManager;

final class FullscreenRunnable implements Runnable
{
	private VideoEditor editor;

	FullscreenRunnable(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void run()
	{
		editor.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
}
