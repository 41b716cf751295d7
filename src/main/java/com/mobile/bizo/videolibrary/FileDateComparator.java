package com.mobile.bizo.videolibrary;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files newest first by modification time, then by name, later names first.
 */
final class FileDateComparator implements Comparator<File>
{
	FileDateComparator(GalleryActivity activity)
	{
		super();
	}

	@Override
	public final int compare(File first, File second)
	{
		long firstModified = first.lastModified();
		long secondModified = second.lastModified();

		if(firstModified != secondModified)
		{
			// The times are compared rather than subtracted, because a long difference could
			// overflow an int result.
			return firstModified > secondModified ? -1 : 1;
		}

		// On equal times the names decide, in reverse, so the order stays total.
		return second.getName().compareTo(first.getName());
	}
}
