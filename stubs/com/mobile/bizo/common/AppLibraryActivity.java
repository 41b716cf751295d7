// Stand-in for the maker's common library's AppLibraryActivity (the library is not available here).
package com.mobile.bizo.common;

import android.app.Activity;

import java.util.List;

/**
 * Base activity of the maker's apps; each one names the apps it advertises.
 */
public abstract class AppLibraryActivity extends Activity {
	protected abstract List createDefaultAdsData();
}
