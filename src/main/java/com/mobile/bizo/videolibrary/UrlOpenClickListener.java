package com.mobile.bizo.videolibrary;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.util.List;

/**
 * Opens the given url in an external viewer.
 */
final class UrlOpenClickListener implements View.OnClickListener
{
	private final String url;

	private VideoEditor editor;

	UrlOpenClickListener(VideoEditor editor, String url)
	{
		super();
		this.editor = editor;
		this.url = url;
	}

	@Override
	public final void onClick(View v)
	{
		// Check if there is a client which can take appropriate action with intent for opening given url.

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		// startActivity throws when no activity can handle the intent, so handlers are checked
		// first.
		List<ResolveInfo> list = editor.getPackageManager().queryIntentActivities(intent, 0);

		// When nothing can handle the url, the click does nothing.
		if(list.size() > 0)
		{
			editor.startActivity(intent);
		}
	}
}
