/*
 * Defers opening a movie: the editor opens the stored path only when run is called.
 */
package com.mobile.bizo.videolibrary;

final class OpenPathRunnable implements Runnable
{
    private final String path;

    private VideoEditor editor;

    OpenPathRunnable(VideoEditor editor, String path)
    {
        super();
        this.editor = editor;
        this.path = path;
    }

    @Override
    public void run()
    {
        editor.openMovie(path);
    }
}
