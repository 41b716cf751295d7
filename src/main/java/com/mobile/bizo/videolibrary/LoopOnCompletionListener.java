/*
 * Restarts a VideoView from the beginning whenever playback completes, which makes FrameChooser's
 * loading trailer loop.
 */
package com.mobile.bizo.videolibrary;

import android.media.MediaPlayer;
import android.widget.VideoView;

final class LoopOnCompletionListener implements MediaPlayer.OnCompletionListener {
    private final VideoView view;

    LoopOnCompletionListener(final FrameChooser chooser, final VideoView view) {
        this.view = view;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        view.seekTo(0);
        view.start();
    }
}
