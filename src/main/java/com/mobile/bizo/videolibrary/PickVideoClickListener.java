/*
 * Lets the user pick any video through the system content chooser, started for a result with
 * REQUEST_PICK_VIDEO. It then closes the movie source dialog.
 */
package com.mobile.bizo.videolibrary;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class PickVideoClickListener implements View.OnClickListener
{
	private VideoEditor editor;

	PickVideoClickListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onClick(View v)
	{
        Intent intent = new Intent();

        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent = Intent.createChooser(intent, editor.getString(com.slowmotion.videoslow.R.string.select_video_source));

        // The wrapped intent is checked before launch, and a toast is shown instead when no gallery
        // app exists.
        if(intent.resolveActivity(editor.getPackageManager()) != null)
        {
            editor.startActivityForResult(chooserIntent, VideoEditor.REQUEST_PICK_VIDEO);
        }
        else
        {
            Toast.makeText(editor, com.slowmotion.videoslow.R.string.gallery_app_not_found, Toast.LENGTH_LONG).show();
        }

        // The dialog is dismissed on both paths, whether the chooser opened or the toast was
        // shown.
        editor.dismissDialog(VideoEditor.DIALOG_MOVIE_SOURCE);
	}
}
