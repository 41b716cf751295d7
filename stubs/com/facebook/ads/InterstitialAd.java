// Stand-in for the Facebook Audience Network SDK's InterstitialAd: it never loads or shows an ad.
package com.facebook.ads;

import android.content.Context;

/**
 * A full screen ad for one placement; every load ends with a "no fill" error.
 */
public class InterstitialAd implements Ad
{
	private InterstitialAdListener listener;

	/**
	 * No ad service is reached, so neither the context nor the placement is kept.
	 */
	public InterstitialAd(Context context, String placementId)
	{
	}

	public void setAdListener(InterstitialAdListener listener)
	{
		this.listener = listener;
	}

	/**
	 * No ad service is reached: the listener hears at once that there is no ad.
	 */
	public void loadAd()
	{
		// Fires at once; the SDK reports asynchronously.
		listener.onError(this, new AdError("no fill"));
	}

	/**
	 * Nothing is ever loaded, so nothing is shown.
	 */
	public void show()
	{
	}

	public void destroy()
	{
		listener = null;
	}
}
