// Stand-in for the Xavier ad library's XavierAPI (the library is not available here).
package xavier.lib;

import android.app.Activity;
import android.content.Context;

import com.facebook.ads.InterstitialAd;
import com.mobile.bizo.videolibrary.VideoLibraryApp;

/**
 * Entry points of the ad library: setup and interstitial ads.
 */
public final class XavierAPI
{
	/**
	 * The stand-in ad service needs no setup.
	 */
	public static void init(Context context)
	{
	}

	/**
	 * The stand-in ad service has nothing to start.
	 */
	public static void start(Context context)
	{
	}

	/**
	 * Loads an interstitial ad for the app's placement; InterstitialAdController shows it once
	 * it is loaded.
	 */
	public static void showInterstitial(Activity activity)
	{
		String placementId = ((VideoLibraryApp) activity.getApplication()).getInterstitialAdId();
		InterstitialAd ad = new InterstitialAd(activity, placementId);
		ad.setAdListener(new InterstitialAdController(ad));
		ad.loadAd();
	}
}
