package com.mobile.bizo.videolibrary;

import java.io.File;

/**
 * One gallery thumbnail and the video it stands for.
 */
final class GalleryItem
{
	final File thumbFile;
	/** The video: same name ending in ".mp4", in the gallery folder or else the public Movies folder. */
	final File videoFile;
	/** True when the video is in the app's own gallery folder. */
	final boolean internalVideo;

	GalleryItem(File thumbFile)
	{
		super();
		this.thumbFile = thumbFile;

		// ThumbnailGenerator's rule the other way round: the last four characters ".jpg" become ".mp4".
		String name = thumbFile.getName();
		// Any last four characters are replaced, e.g. "clip.jpg" gives "clip.mp4".
		String videoName = name.substring(0, name.length() - 4) + ".mp4";

		// The thumbs and gallery folders are both sub-folders of the internal directory.
		File galleryDirectory = new File(thumbFile.getParentFile().getParentFile(), "gallery");
		File galleryVideo = new File(galleryDirectory, videoName);

		// Looked up once, when the item is built; a video that moves later is not seen by this
		// item.
		internalVideo = galleryVideo.exists();
		videoFile = internalVideo ? galleryVideo : new File(AppUtils.getPublicMoviesDirectory(), videoName);
	}
}
