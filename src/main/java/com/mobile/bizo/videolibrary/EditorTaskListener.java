/*
 * Routes the editing task's callbacks into FrameChooser. onResult clears the static running task
 * and shows the reversing error dialog. onStatus opens the application's video player on the
 * produced file with request code 928, then clears the task.
 */
package com.mobile.bizo.videolibrary;

import android.content.Intent;

final class EditorTaskListener implements ResultCallback {
    private FrameChooser chooser;

    EditorTaskListener(final FrameChooser chooser) {
        this.chooser = chooser;
    }

    @Override
    public final void onResult(Object result) {
        FrameChooser.clearRunningTask();
        chooser.showReverseError(result);
    }

    @Override
    public final void onStatus(String videoPath, boolean internal, Object result) {
        final FrameChooser context = chooser;

        VideoLibraryApp videoApp = (VideoLibraryApp)context.getApplication();

        Intent intent = videoApp.newVideoPlayerIntent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Copying the chooser's extras first lets the three putExtra calls below override any keys
        // with the same names.
        intent.putExtras(context.getIntent());

        intent.putExtra("videopath", videoPath);
        intent.putExtra("internalVideo", internal);

        intent.putExtra("allowframechoosing", true);
        context.startActivityForResult(intent, 928);

        FrameChooser.clearRunningTask();
    }
}
