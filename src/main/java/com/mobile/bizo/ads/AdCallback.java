package com.mobile.bizo.ads;

/**
 * Hears whether a full screen ad was loaded, or that ads are disabled.
 */
public interface AdCallback {
	void onAdLoaded(AbstractAdManager manager, boolean loaded, boolean disabled);
}
