/*
 * Flips the editor between playing and paused, then updates the play button to the new state.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class PlaybackToggleClickListener implements View.OnClickListener
{
    private VideoEditor editor;

    PlaybackToggleClickListener(VideoEditor editor)
    {
        super();
        this.editor = editor;
    }

    @Override
    public final void onClick(View v)
    {
    	boolean playMovie = !editor.isMoviePlaying();

        editor.setMoviePlaying(playMovie);

        // Passes the computed state instead of reading it back from the editor.
        editor.updatePlayButton(playMovie);
    }
}
