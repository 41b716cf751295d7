package com.mobile.bizo.videolibrary;

import android.view.View;

/**
 * Opens the store page for the given package id.
 */
final class MarketLinkClickListener implements View.OnClickListener
{
	private final String url;

	private AboutActivity activity;

	MarketLinkClickListener(AboutActivity activity, String url)
	{
		super();
		this.activity = activity;
		this.url = url;
	}

	@Override
	public final void onClick(View v)
	{
		AboutActivity.openUrl(activity, "market://details?id=" + url);
	};
}
