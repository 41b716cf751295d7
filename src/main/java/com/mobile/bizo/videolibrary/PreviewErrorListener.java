/*
 * Handles preview VideoView errors for FrameChooser. Before the preview is prepared, an error
 * shows the validation error and finishes the activity; afterwards it is only logged. Returning
 * true keeps VideoView from showing its own error dialog.
 */
package com.mobile.bizo.videolibrary;

import android.media.MediaPlayer;
import android.util.Log;

final class PreviewErrorListener implements MediaPlayer.OnErrorListener {
    private FrameChooser chooser;

    PreviewErrorListener(final FrameChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("FrameChooser", "VideoView error: what=" + what + ", extra=" + extra + ", ignore="
                + chooser.previewPrepared);

        // Errors are only fatal before the preview has been prepared:
        if (!chooser.previewPrepared) {
            chooser.showValidationError();
        }
        return true; // error handled
    }
}
