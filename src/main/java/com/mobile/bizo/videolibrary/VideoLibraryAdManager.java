/*
 * Turns ads on only when BatchFrameDumper does not report the full version for the manager's
 * context; everything else comes from AdManager.
 */
package com.mobile.bizo.videolibrary;

import android.content.Context;

import com.mobile.bizo.ads.AdManager;

public final class VideoLibraryAdManager extends AdManager {

	public VideoLibraryAdManager(Context context, String adUnitId) {
		super(context, adUnitId);
	}

	@Override
	protected final boolean isAdsEnabled() {
		return !BatchFrameDumper.isFullVersion(context);
	}

}
