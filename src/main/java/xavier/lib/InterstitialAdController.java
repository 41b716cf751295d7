/*
 * Listens to one interstitial ad, showing it as soon as it loads and destroying it after a click,
 * an error or dismissal, ignoring any exception destroy throws.
 */
package xavier.lib;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

final class InterstitialAdController implements InterstitialAdListener
{
	final InterstitialAd interstitialAd;
	
	InterstitialAdController(InterstitialAd interstitialAd)
	{
		this.interstitialAd = interstitialAd;
	}
	
	public void onAdClicked(Ad ad)
	{
		try
		{
			interstitialAd.destroy();
		}
		catch(Exception e) {}
	}
	
	public void onAdLoaded(Ad ad)
	{
		// Shows the ad the moment loading finishes, so the show call is made here.
		interstitialAd.show();
	}
	
	public void onError(Ad ad, AdError error)
	{
		try
		{
			interstitialAd.destroy();
		}
		catch(Exception e) {}
	}
	
	public void onInterstitialDismissed(Ad ad)
	{
		try
		{
			interstitialAd.destroy();
		}
		catch(Exception e) {}
	}
	
	/**
	 * Display needs no action; cleanup waits for dismissal, a click or an error.
	 */
	public void onInterstitialDisplayed(Ad ad)
	{
		
	}
}
