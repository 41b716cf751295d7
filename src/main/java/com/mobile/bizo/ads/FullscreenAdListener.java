/*
 * Passes ad events on to an AdManager and an optional AdmobCallback. A load or a failure removes
 * the timeout runnable posted on the handler, so that runnable does not report a failure as well.
 * A load then shows the ad unless the callback returns false. Opening and closing set and clear
 * the manager's fullscreenAdShowed flag, and closing also starts loading the next ad.
 */
package com.mobile.bizo.ads;

import android.os.Handler;

import com.google.android.gms.ads.AdListener;

class FullscreenAdListener extends AdListener
{

	FullscreenAdListener(AdManager adManager, Handler handler, Runnable timeoutRunnable,
			AdManager.AdmobCallback callback)
	{
		super();
		this.adManager = adManager;
		this.handler = handler;
		this.timeoutRunnable = timeoutRunnable;
		this.callback = callback;
		adLoaded = false;
	}

	private void cancelTimeout()
	{
		handler.removeCallbacks(timeoutRunnable);
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		cancelTimeout();
		if (callback != null)
		{
			callback.onAdFailedToLoad(adManager);
		}
		super.onAdFailedToLoad(errorCode);
	}

	@Override
	public synchronized void onAdLoaded()
	{
		// adLoaded ignores repeated load events, so the timeout is cancelled and the ad shown at
		// most once per listener.
		if (!adLoaded)
		{
			adLoaded = true;
			cancelTimeout();
			if (callback != null ? callback.onAdLoaded(adManager) : true)
			{
				adManager.showAd();
			}
		}
		super.onAdLoaded();
	}

	@Override
	public void onAdOpened()
	{
		adManager.fullscreenAdShowed = true;
		if (callback != null)
		{
			callback.onAdOpened(adManager);
		}
		super.onAdOpened();
	}

	@Override
	public void onAdClosed()
	{
		adManager.fullscreenAdShowed = false;
        adManager.loadAd();
		if (callback != null)
		{
			callback.onAdClosed(adManager);
		}
		super.onAdClosed();
	}

	private boolean adLoaded;
	final AdManager adManager;
	private final Handler handler;
	private final Runnable timeoutRunnable;
	private final AdManager.AdmobCallback callback;

}
