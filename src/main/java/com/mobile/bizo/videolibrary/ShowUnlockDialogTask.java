/*
 * Shows the editor's unlock confirmation dialog by its numeric id. If showing fails, it logs the
 * error instead of letting it propagate.
 */
package com.mobile.bizo.videolibrary;

import android.util.Log;

final class ShowUnlockDialogTask implements Runnable
{
	private VideoEditor editor;

	ShowUnlockDialogTask(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void run()
	{
		try
		{
			editor.showDialog(739325);
		}
		catch(Throwable t)
		{
			Log.e("VideoEditor", "Showing unlock confirmation dialog has failed", t);
		}
	}
}
