/*
 * Pauses and restarts a shared music player around the activity lifecycle, with the on/off choice
 * kept under "soundEnabled" in the "soundPreferences" preferences. Music starts only once the
 * activity is both resumed and focused, tracked by two flags because either event can come first.
 * The continueMusic flag decides whether onPause pauses music. onResume clears it, while the
 * startActivity…ContinuingMusic helpers and onBackPressed set it, letting music keep playing
 * across a hand-off to another screen. The flag is saved in, and restored from, the instance
 * state.
 */
package com.mobile.bizo.videolibrary;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Base activity class with music stuff
 */
public abstract class BaseMusicActivity extends BaseActivity {
    /**
     * Value taken on back press; subclasses can change it to make back navigation pause or keep
     * music.
     */
    protected boolean defaultContinueMusic = true;
    protected boolean continueMusic = defaultContinueMusic;

    private boolean windowFocused;
    private boolean resumed;

    protected final boolean isSoundEnabled() {
        SharedPreferences prefs = getSharedPreferences("soundPreferences", MODE_PRIVATE);
        return prefs.getBoolean("soundEnabled", true);
    }

    protected final void setSoundEnabled(boolean soundEnabled) {
        SharedPreferences prefs = getSharedPreferences("soundPreferences", MODE_PRIVATE);
        prefs.edit().putBoolean("soundEnabled", soundEnabled).commit();

        // Turning sound on starts music at once and turning it off pauses it at once, without
        // waiting for a lifecycle event.
        if (soundEnabled)
            startMusic();
        else
            AppUtils.pause();
    }

    protected boolean startMusic() {
        if (isSoundEnabled()) {
            AppUtils.start(this);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        resumed = true;
        if (windowFocused) {
            startMusic();
        }
        super.onResume();
        // Cleared after super.onResume, so the next pause stops music unless a helper or a back
        // press sets the flag again first.
        continueMusic = false;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
        if (!continueMusic) {
            AppUtils.pause();
        }
    }

    @Override
    public void onBackPressed() {
        continueMusic = defaultContinueMusic;
        super.onBackPressed();
    }

    /**
     * Starts activity, optionally keeping music playing when this activity pauses
     * 
     * @param intent Intent to start
     * @param continueMusic If true then music is not paused when this activity pauses
     */
    protected final void startActivityContinuingMusic(Intent intent, boolean continueMusic) {
        this.continueMusic = continueMusic;
        startActivity(intent);
    }

    /**
     * Starts activity for result, optionally keeping music playing when this activity pauses
     */
    protected final void startActivityForResultContinuingMusic(Intent intent, int requestCode, boolean continueMusic) {
        this.continueMusic = continueMusic;
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first launch the bundle is null and the field initializer value is kept.
        if(savedInstanceState != null) {
            continueMusic = savedInstanceState.getBoolean("continueMusic", continueMusic);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if(outState != null) {
            outState.putBoolean("continueMusic", continueMusic);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        windowFocused = hasFocus;
        if (resumed && hasFocus) {
            startMusic();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
