// Stand-in for an interstitial ad class of the Facebook Audience Network SDK (the SDK is not available here).
package com.facebook.ads;

/**
 * An interstitial ad that is never loaded.
 */
public class j
{
	/**
	 * Destroys the ad; there is nothing to release.
	 */
	public void b()
	{
	}

	/**
	 * Whether the ad is loaded: never.
	 */
	public boolean c()
	{
		return false;
	}

	/**
	 * Shows the ad; nothing is loaded, so nothing is shown.
	 */
	public void d()
	{
	}
}
