package com.mobile.bizo.ads;

/**
 * What callers need from an ad manager: showing a full screen ad and asking if one is ready.
 */
public interface AbstractAdManager {
	boolean showFullscreenAd();

	boolean showFullscreenAd(AdCallback callback);

	boolean isAdReady();
}
