// Stand-in for the Facebook Audience Network SDK's InterstitialAdListener (the SDK is not available here).
package com.facebook.ads;

/**
 * Hears what happens to an interstitial ad.
 */
public interface InterstitialAdListener
{
	void onAdClicked(Ad ad);

	void onAdLoaded(Ad ad);

	void onError(Ad ad, AdError error);

	void onInterstitialDismissed(Ad ad);

	void onInterstitialDisplayed(Ad ad);
}
