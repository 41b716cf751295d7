/*
 * When the preview is prepared, marks it prepared so later errors are non-fatal, mutes it, and
 * starts then pauses it. It then seeks to the frame FrameChooser last requested, so a still frame
 * is shown.
 */
package com.mobile.bizo.videolibrary;

import android.media.MediaPlayer;

final class PreviewPreparedListener implements MediaPlayer.OnPreparedListener { // used only above Gingerbread
    private FrameChooser chooser;

    PreviewPreparedListener(final FrameChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        chooser.previewPrepared = true;
        mp.setVolume(0, 0);
        chooser.previewVideo.start();
        chooser.previewVideo.pause();
        chooser.seekPreview(chooser.showedFrameTimeMs);
    }
}
