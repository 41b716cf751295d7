/*
 * App-level settings read by VideoLibraryApp: the app name, ad, store and share strings, and a
 * pro-version flag that returns true. newFrameChooserIntent tells the shared library to open
 * SlowMotionFrameChooser as its frame chooser screen.
 */
package com.mobile.bizo.slowmotion;

import android.content.Intent;

import com.mobile.bizo.videolibrary.VideoLibraryApp;

import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "")
public class SlowMotionApp extends VideoLibraryApp {
	@Override
	public final String getBannerAdId() {
		return "";
	}

	@Override
	public final String getNativeAdId() {
		return "";
	}

	@Override
	public final String getInterstitialAdId() {
		return "AD_PLACEMENT_ID_PLACEHOLDER";
	}

	@Override
	public final String getShareText() {
		return "";
	}

	@Override
	public final String getAppName() {
		return "SlowMotion";
	}

	@Override
	public final boolean isProVersion() {
		return true;
	}

	@Override
	public final String getProVersionUrl() {
		return "";
	}

	@Override
	public final String getFullVersionUrl() {
		return "ID_PLACEHOLDER";
	}

	@Override
	public final String getMarketUrl() {
		return "SlowMotion";
	}

	@Override
	public final Intent newFrameChooserIntent() {
		return new Intent(getApplicationContext(), SlowMotionFrameChooser.class);
	}
}
