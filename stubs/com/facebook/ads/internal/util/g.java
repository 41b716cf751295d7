// Stand-in for the Facebook Audience Network SDK's debug logging utility (the SDK is not available here).
package com.facebook.ads.internal.util;

import android.content.Context;
import android.util.Log;

/**
 * Writes SDK messages to the log.
 */
public final class g
{
	private static final String TAG = g.class.getSimpleName();

	public static void a(Context context, String message)
	{
		Log.d(TAG, message);
	}
}
