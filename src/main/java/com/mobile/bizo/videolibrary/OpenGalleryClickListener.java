/*
 * Click listener that starts GalleryActivity through the editor's launchActivity, passing true as
 * its second argument.
 */
package com.mobile.bizo.videolibrary;

import android.content.Intent;
import android.view.View;

final class OpenGalleryClickListener implements View.OnClickListener
{
	private VideoEditor editor;

	OpenGalleryClickListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
		Intent intent = new Intent(editor.getApplicationContext(), GalleryActivity.class);

		editor.launchActivity(intent, true);
	}
}
