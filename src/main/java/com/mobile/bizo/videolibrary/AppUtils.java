package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import com.slowmotion.videoslow.R;

import java.io.File;

/**
 * The app's own helper: empty strings, the app's folders and the background music.
 */
public final class AppUtils {
	private static MediaPlayer music;

	/**
	 * True when the string is null or empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static File getInternalDirectory(Context c) {
		return c.getFilesDir();
	}

	public static File getInternalProcessingTempDirectory(Context c) {
		return getInternalSubdirectory(c, "temp");
	}

	public static File getThumbsDirectory(Context c) {
		return getInternalSubdirectory(c, "thumbs");
	}

	public static File getGalleryDirectory(Context c) {
		return getInternalSubdirectory(c, "gallery");
	}

	public static File getPublicMoviesDirectory() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
	}

	public static File getExtraMovieFile(Context c) {
		return new File(getInternalDirectory(c), "extraMovie.mp4");
	}

	/**
	 * A folder inside the internal one, created when it is missing.
	 */
	private static File getInternalSubdirectory(Context c, String name) {
		File dir = new File(getInternalDirectory(c), name);
		// mkdirs returns false when the folder already exists; the File is returned either way.
		dir.mkdirs();
		return dir;
	}

	/**
	 * Plays the looping background music, creating its player on first use; when the player
	 * can't be created the music stays off.
	 */
	public static void start(Context context) {
		if (music == null) {
			// The application context keeps the static player from holding an activity. create
			// returns null when the player can't be made.
			music = MediaPlayer.create(context.getApplicationContext(), R.raw.music);
			if (music == null) {
				return;
			}
			music.setLooping(true);
		}
		// Calling start while the music already plays does nothing.
		if (!music.isPlaying()) {
			music.start();
		}
	}

	public static void pause() {
		// Does nothing before the first start or while the music is already paused.
		if (music != null && music.isPlaying()) {
			music.pause();
		}
	}
}
