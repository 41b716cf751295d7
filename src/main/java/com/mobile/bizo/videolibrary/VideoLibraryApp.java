/*
 * Application class that supplies app-wide settings through overridable getters, several of which
 * return null, and sets up process-wide services in onCreate. These are XavierAPI, a LoggerSP kept
 * in the loggerPreferences preference file, and ACRA crash reporting in silent mode with that same
 * preference file attached to reports. It also caches view backgrounds decoded from raw resources.
 */
package com.mobile.bizo.videolibrary;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.mobile.bizo.common.LoggerSP;
import com.slowmotion.videoslow.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import xavier.lib.XavierAPI;

@ReportsCrashes(formKey = "")
public class VideoLibraryApp extends Application {

  public String getBannerAdId() {
    return null;
  }

  public String getInterstitialAdId() {
    return null;
  }

  public String getNativeAdId() {
    return null;
  }

  public String getShareText() {
    return null;
  }

  /**
   * ThumbnailGenerator puts this name and an underscore in front to pick the app's videos from the
   * public movies folder.
   */
  public String getAppName() {
	return getString(R.string.app_name);
  }

  public Intent newFrameChooserIntent() {
    return new Intent(getApplicationContext(), FrameChooser.class);
  }

  public final Intent newVideoPlayerIntent() {
    return new Intent(getApplicationContext(), VideoPlayer.class);
  }
  
  public boolean isProVersion() {
	  return false;
  }
  
  public String getProVersionUrl() {
	  if(isProVersion()) {
		  return null;
	  } else {
		  return null;
	  }
  }
  
  /**
   * Static, so callers need no Application instance to read the key.
   */
  public static String getProVersionKey() {
	  return "proversion";
  }

  public String getFullVersionUrl() {
	  if(isProVersion()) {
		  return null;
	  } else {
		  return null;
	  }
  }

  public String getMarketUrl() {
    return null;
  }
  
  /**
   * Static; EmailClickListener uses it as the only recipient.
   */
  public static String getContactEmail() {
	  return "contact@support.example";
  }

  /**
   * Ordered oldest first: showCachedBackground moves reused views to the end and evicts from the
   * front.
   */
  private LinkedList<View> recentViews = new LinkedList<View>(); 
  private LoggerSP logger;

  @Override
  public void onCreate() {
    super.onCreate();

    // XavierAPI is set up before anything else in onCreate.
    initXavier();
    
    // Initializes AsyncTask on the main thread
    try {
      // Any failure of this load is ignored.
      Class.forName("android.os.AsyncTask");
    } catch (Throwable ignore) {
    }
    // Created before ACRA is configured; its preference file name matches the one attached to
    // crash reports below.
    logger = new LoggerSP(getApplicationContext(), "loggerPreferences", 200);
    logger.log("VideoLibraryApp onCreate");
    
    ACRAConfiguration config = ACRA.getConfig();
    config.setFormUri("https://collector.tracepot.com/FORM_ID_PLACEHOLDER");
    config.setFormKey("");
    try {
      // A failure to set the mode is only logged; the remaining settings and init still run.
      config.setMode(ReportingInteractionMode.SILENT);
    } catch (ACRAConfigurationException e) {
      Log.e("VideoLibraryApp", "acra config set mode exception", e);
    }
    config.setAdditionalSharedPreferences(new String[] { "loggerPreferences", });
    ACRA.setConfig(config);
    // init comes after setConfig, so the silent mode and extra preferences apply.
    ACRA.init(this);
  }

  public final LoggerSP getLogger() {
    return logger;
  }
  
  // Keeps at most three views with loaded backgrounds, recycling the oldest one
  public final void showCachedBackground(View backgroundView, int resource) {
    int existing = recentViews.indexOf(backgroundView);
    // A view already tracked keeps its current background and only moves to the most-recent end;
    // nothing is decoded again.
    if(existing >= 0) {
      recentViews.remove(existing);
      recentViews.addLast(backgroundView);
      return;
    }
    
    // With A, B and C tracked and a new view D, A is polled, its background cleared and its bitmap
    // recycled, leaving B, C, D. The background is detached before the recycle so the view does
    // not draw a recycled bitmap.
    while(recentViews.size() >= 3) {
      View removedView = recentViews.pollFirst();
      Drawable backgroundDrawable = removedView != null ? removedView.getBackground() : null;
      if(removedView != null) {
        removedView.setBackgroundDrawable(null);
      }
      if(backgroundDrawable instanceof BitmapDrawable) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) backgroundDrawable;
        if(bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
          bitmapDrawable.getBitmap().recycle();
        }
      }
    }
    recentViews.addLast(backgroundView);

    InputStream stream = getResources().openRawResource(resource);
    Bitmap bitmap = BitmapFactory.decodeStream(stream);
    // The stream is closed right after decoding; a close failure is ignored since the bitmap is
    // already built.
    try {
      stream.close();
    } catch (IOException e) {
    }
    backgroundView.setBackgroundDrawable(new BitmapDrawable(bitmap));
  }

  protected void initXavier() {
    // init is called before start.
    XavierAPI.init(this);
    XavierAPI.start(this);
  }
}
