/*
 * Dialog button handler that finishes the FrameChooser it was built with, whichever button was
 * pressed.
 */
package com.mobile.bizo.videolibrary;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
    private FrameChooser chooser;

    FinishOnClickListener(final FrameChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        chooser.finish();
    }
}
