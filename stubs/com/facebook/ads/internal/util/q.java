// Stand-in for the Facebook Audience Network SDK's task that calls report URLs (the SDK is not available here).
package com.facebook.ads.internal.util;

import android.os.AsyncTask;

/**
 * Given the URLs to report to; it sends nothing.
 */
public class q extends AsyncTask<String, Void, Void>
{
	@Override
	protected Void doInBackground(String... urls)
	{
		return null;
	}
}
