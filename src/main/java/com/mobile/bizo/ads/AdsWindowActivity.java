package com.mobile.bizo.ads;

import android.app.Activity;

/**
 * An activity that can stand in for a full screen ad.
 */
public class AdsWindowActivity extends Activity {
}
