// Stand-in for Google Mobile Ads' AdListener (the Play services ads library is not available here).
package com.google.android.gms.ads;

/**
 * The callbacks of an ad; each does nothing unless overridden.
 */
public abstract class AdListener
{
	public void onAdClosed()
	{
	}

	public void onAdFailedToLoad(int errorCode)
	{
	}

	public void onAdLoaded()
	{
	}

	public void onAdOpened()
	{
	}
}
