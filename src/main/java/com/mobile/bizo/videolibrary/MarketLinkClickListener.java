/*
 * Click listener that opens the app store page for a fixed package name through
 * AboutActivity.openUrl.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class MarketLinkClickListener implements View.OnClickListener
{
	private final String packageName;

	private AboutActivity activity;

	MarketLinkClickListener(AboutActivity activity, String packageName)
	{
		super();
		this.activity = activity;
		this.packageName = packageName;
	}

	@Override
	public final void onClick(View v)
	{
		// Builds a market details URI by appending the package name as the id parameter.
		AboutActivity.openUrl(activity, "market://details?id=" + packageName);
	};
}
