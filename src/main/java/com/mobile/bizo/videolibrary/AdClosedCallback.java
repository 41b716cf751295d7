/*
 * Ad callback that, when an ad closes, hands the stored action to the editor's UI thread and then
 * lets the base callback handle the close.
 */
package com.mobile.bizo.videolibrary;

import com.mobile.bizo.ads.AbstractAdManager;
import com.mobile.bizo.ads.AdManager;

final class AdClosedCallback extends AdManager.AdmobCallback
{
	private final Runnable action;

	private VideoEditor editor;

	AdClosedCallback(VideoEditor editor, Runnable action)
	{
		super();
		this.editor = editor;
		this.action = action;
	}

	@Override
	public final void onAdClosed(AbstractAdManager source)
	{
		editor.runOnUiThread(action);

		super.onAdClosed(source);
	}
}
