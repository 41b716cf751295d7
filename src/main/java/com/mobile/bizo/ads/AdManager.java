package com.mobile.bizo.ads;

import android.content.Context;
import android.os.Handler;

/**
 * Manager for simplified ads support.
 */
public class AdManager implements AbstractAdManager {
    private boolean loadingStarted;
    /**
     * Package-private so FullscreenAdListener can set it when an ad opens and clear it when it
     * closes.
     */
    boolean fullscreenAdShowed;
    protected Context context;
    
    /**
     * createFullscreenAd does nothing, and the shown flag starts false.
     */
    public AdManager(Context context, String adUnitId) {
        this.context = context;
        createFullscreenAd(context, adUnitId);
        fullscreenAdShowed = false;
    }

    private void createFullscreenAd(Context context, String adUnitID) {

    }

    /**
     * Always returns true. Synchronized on this, the same monitor showAd() enters.
     */
    protected synchronized boolean loadAd() {
        return true;
    }

    /**
     * Check if fullscreen ad is shown on screen.
     */
    public boolean isFullscreenAdShowed() {
        return fullscreenAdShowed;
    }
    
    @Override
    public boolean showFullscreenAd() {
        return showAd(null, false, null);
    }
    
    public boolean showFullscreenAdOrAdWindow(AdsWindowActivity adWindow) {
        return showAd(adWindow, false, null);
    }

    public boolean showFullscreenAd(boolean forceShow) {
        return showAd(null, forceShow, null);
    }
    
    /**
     * @param callback listener of ad status changes, can be null
     */
    public boolean showFullscreenAd(AdManager.AdmobCallback callback) {
        return showAd(null, false, callback);
    }

    /**
     * @param callback listener of ad status changes, can be null
     */
    @Override
    public boolean showFullscreenAd(final AdCallback callback) {
        // Adapts an AdCallback: a loaded ad reports (true, false) and disabled ads report (false,
        // true).
        return showFullscreenAd(new AdManager.AdmobCallback() {
            @Override
            public boolean onAdLoaded(AbstractAdManager manager) {
                if (callback != null) {
                    callback.onAdLoaded(manager, true, false);
                }
                // False keeps FullscreenAdListener from calling showAd() after the load.
                return false;
            }
            
            @Override
            public boolean onAdsDisabled(AbstractAdManager manager) {
                if (callback != null) {
                    callback.onAdLoaded(manager, false, true);
                }
                return true;
            }
        });
    }

    /**
     * @param adTimeoutMillis delay after which the timeout is reported
     * @param callback listener of ad status changes, can be null
     */
    public void showFullscreenAdAsync(final long adTimeoutMillis, final AdManager.AdmobCallback callback) {
        // With ads disabled, no timeout is posted and the callback hears onAdsDisabled at once.
        if (isAdsEnabled()) {
            // Handler binds to the calling thread's Looper, so this must run on a thread that has
            // one.
            final Handler handler = new Handler();
            final Runnable timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    // Simulate AdListener.onAdFailedToLoad event
                    if(callback != null) {
                        callback.onAdFailedToLoad(AdManager.this);
                    }
                }
            };
            handler.postDelayed(timeoutRunnable, adTimeoutMillis);

            // The listener is created but not attached to any ad
            new FullscreenAdListener(this, handler, timeoutRunnable, callback);

            boolean isAdReady = false;
            
            // isAdReady is fixed at false, so loadAd() runs on every call.
            if (!isAdReady)  {
                loadAd();
            }
        } else {
            if(callback != null) {
                callback.onAdsDisabled(this);
            }
        }
    }

    /**
     * The empty block only waits for a running loadAd(), since both lock this.
     */
    protected void showAd() {
        synchronized (this) {
        }
    }
    
    /**
     * Returns true unless a subclass overrides it.
     */
    protected boolean isAdsEnabled() {
        return true;
    }

    /**
     * Always returns false, so every showFullscreenAd overload and showFullscreenAdOrAdWindow
     * return false.
     */
    private boolean showAd(AdsWindowActivity parentActivity, boolean forceShow, AdManager.AdmobCallback callback) {
        return false;
    }
    
    @Override
    public boolean isAdReady() {
        return false;
    }

    /**
     * Listener of full screen ad status changes; the loaded and disabled callbacks return true,
     * the others do nothing.
     */
    public static class AdmobCallback {
        public boolean onAdLoaded(AbstractAdManager manager) {
            return true;
        }

        public boolean onAdsDisabled(AbstractAdManager manager) {
            return true;
        }

        public void onAdFailedToLoad(AbstractAdManager manager) {
        }

        public void onAdOpened(AbstractAdManager manager) {
        }

        public void onAdClosed(AbstractAdManager manager) {
        }
    }
}
