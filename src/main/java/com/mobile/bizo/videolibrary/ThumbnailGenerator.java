/*
 * Builds missing JPEG thumbnails on a background thread for every file in the gallery directory
 * and for those files in the public movies directory whose names start with the app name and an
 * underscore. A thumbnail replaces the video name's last four characters with .jpg and is written
 * to the thumbs directory only if that name was absent when the task listed it. Frames come from
 * MediaMetadataRetriever and are saved at JPEG quality 90; a failure is logged, the partial file
 * is deleted and the loop goes on to the next video.
 */
package com.mobile.bizo.videolibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ThumbnailGenerator extends AsyncTask<Void, Void, Void> {

	private Activity activity;

	public ThumbnailGenerator(Activity activity) {
		this.activity = activity;
	}

	@Override
	protected Void doInBackground(Void... params) {
		List<File> videos = new ArrayList<File>();
		File[] galleryFiles = AppUtils.getGalleryDirectory(activity).listFiles();
		// listFiles returns null when the directory is missing or unreadable, so null counts as
		// empty.
		if(galleryFiles != null) {
			for(File file: galleryFiles){
				videos.add(file);
			}
		}
		
		File[] movieFiles = AppUtils.getPublicMoviesDirectory().listFiles();
		String appPrefix = ((VideoLibraryApp)activity.getApplication()).getAppName() + "_";
		if(movieFiles != null) {
			for(File file: movieFiles){
				if(file.getName().startsWith(appPrefix)) {
					videos.add(file);
				}
			}
		}

		String[] thumbNames = AppUtils.getThumbsDirectory(activity).list();
		// The thumbnail names are read once up front; files written during this run are not added
		// to the list.
		List<String> existingThumbnails = Arrays.asList(thumbNames != null ? thumbNames : new String[0]);
		for (File video : videos) {
			// Names of four characters or fewer are skipped, since nothing would be left after
			// cutting four; clip.mp4 gives clip.jpg.
			if(video.getName().length() > 4) {
				String thumbName = video.getName().substring(0, video.getName().length()-4) + ".jpg";
				if (!existingThumbnails.contains(thumbName)) {
					File thumbFile = new File(AppUtils.getThumbsDirectory(activity), thumbName);
					FileOutputStream out = null;
					MediaMetadataRetriever retriever = null;
					try {
						out = new FileOutputStream(thumbFile);
						retriever = new MediaMetadataRetriever();
						retriever.setDataSource(video.getAbsolutePath());
						Bitmap thumb = retriever.getFrameAtTime();
						if (!thumbFile.exists()) {
							thumbFile.createNewFile();
						}
						thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
						thumb.recycle();
					} catch (Throwable e) {
						Log.d("EditorTask","cannot create thumb for video: " + e);
						thumbFile.delete();
					} finally {
						// The stream and retriever are released whether or not the thumbnail was
						// written.
						try {
							if (out != null)
								out.close();
							if (retriever != null)
								retriever.release();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		
		// Drops the activity reference once the work is done.
		activity = null;
		return null;
	}



}
