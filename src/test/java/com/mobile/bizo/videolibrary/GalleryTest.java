/*
 * Tests the gallery flow and its helpers. With no videos, the gallery toasts and closes.
 * ThumbnailGenerator makes thumbnails for app videos and for public movies that carry the app's
 * prefix; it keeps an existing thumbnail and leaves none for an unreadable file. The grid lists
 * dates newest first, plays a tapped item, reloads after the player returns, and offers a dialog
 * for a video that has gone. The other tests cover name-derived dates, sample sizes, the
 * byte-bounded bitmap cache and the file ordering.
 */
package com.mobile.bizo.videolibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.slowmotion.videoslow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	// Thumbnails made for saved videos, grid newest first with dates, tap plays, reload, missing video, empty hint.
	@Test
	public void galleryListsPlaysAndCleansThumbnails() throws Exception {
		VideoEditor editor = Robolectric.buildActivity(VideoEditor.class).setup().get();
		editor.findViewById(R.id.editor_gallery).performClick();
		Intent open = shadowOf(editor).getNextStartedActivity();
		// The intent captured from the gallery button is reused later at 743 for the populated
		// gallery.
		GalleryActivity empty = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		assertEquals("No videos yet. Press Start slow motion to make one.", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		File gallery = AppUtils.getGalleryDirectory(editor);
		File movies = AppUtils.getPublicMoviesDirectory();
		File thumbs = AppUtils.getThumbsDirectory(editor);
		// a sits in the app gallery, b in public movies with the app prefix, d in the gallery with
		// a thumbnail already present; the Other_ copy gets no thumbnail because its prefix
		// differs.
		File a = TestClips.make(gallery, "video_2024-01-02_10-00-00.mp4", true, 0);
		File b = copy(a, new File(movies, "SlowMotion_2024-03-04_10-00-00.mp4"));
		File d = copy(a, new File(gallery, "video_2023-05-06_10-00-00.mp4"));
		copy(a, new File(movies, "Other_2024-05-06.mp4"));
		File dThumb = new File(thumbs, "video_2023-05-06_10-00-00.jpg");
		// This one-byte thumbnail still being one byte at 737 shows the generator keeps existing
		// thumbnails instead of rebuilding them.
		Files.write(dThumb.toPath(), new byte[] {1});
		File broken = new File(gallery, "video_2024-02-03_10-00-00.mp4"); // no frame: no thumbnail is left
		Files.write(broken.toPath(), new byte[] {0});
		for (File f : new File[] {a, b, d}) {
			TestClips.register(f, 3000);
		}
		// execute returns the AsyncTask, and get blocks until generation ends or 30 s pass.
		new ThumbnailGenerator(editor).execute().get(30, TimeUnit.SECONDS);
		File aThumb = new File(thumbs, "video_2024-01-02_10-00-00.jpg"), bThumb = new File(thumbs, "SlowMotion_2024-03-04_10-00-00.jpg");
		String[] names = thumbs.list();
		Arrays.sort(names);
		assertEquals("[SlowMotion_2024-03-04_10-00-00.jpg, video_2023-05-06_10-00-00.jpg, video_2024-01-02_10-00-00.jpg]", Arrays.toString(names));
		assertEquals(1, dThumb.length());
		// Removing the unreadable video leaves three items for the grid.
		assertTrue(broken.delete());
		// Thumbnail times are set in the same order as the names, d oldest and b newest, matching
		// the date order asserted at 745.
		dThumb.setLastModified(1000000L);
		aThumb.setLastModified(2000000L);
		bThumb.setLastModified(3000000L);

		GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.galleryView);
		assertEquals("[2024-03-04, 2024-01-02, 2023-05-06]", dates(grid));
		// An empty task queued behind the loader's decodes marks their end.
		((ExecutorService) ReflectionHelpers.getField(GalleryActivity.thumbCache, "executor")).submit(new Thread()).get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 is a's tile; its decoded bitmap is read from a private field.
		Bitmap shown = ReflectionHelpers.getField(grid.getChildAt(1).findViewById(R.id.gallery_item_thumb), "thumbBitmap");
		assertEquals(80, shown.getWidth()); // the 320 px frame at sample 4 fits 144 px cells

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Child 0 is b, a public movie, so it opens as not internal; getNext consumes this intent
		// so the next check sees a's.
		assertFalse(shadowOf(activity).getNextStartedActivityForResult().intent.getBooleanExtra("internalVideo", true));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// peek leaves the intent in place so it can be handed back through receiveResult.
		Intent play = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(a.getAbsolutePath(), play.getStringExtra("videopath"));
		assertTrue(play.getBooleanExtra("internalVideo", false));
		assertTrue(a.delete() && aThumb.delete());
		// Returning from the player with a and its thumbnail gone reloads the grid without a.
		shadowOf(activity).receiveResult(play, 0, null);
		assertEquals("[2024-03-04, 2023-05-06]", dates(grid));

		assertTrue(d.delete());
		// d's video is gone but its thumbnail remains, so the tap opens dialog 11 instead of the
		// player.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		AlertDialog ask = (AlertDialog) shadowOf(activity).getDialogById(11);
		assertTrue(ask.isShowing());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The negative button keeps the thumbnail.
		assertTrue(dThumb.exists());
		// The same dialog instance is shown again, because DialogActivityShadow keeps dialogs per
		// id and prepares them on every show.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dThumb.exists());
		assertEquals("[2024-03-04]", dates(grid));
	}

	// Dates come from the name after one prefix ("video_" first, then the app's name); short or non-numeric names give null.
	@Test
	public void creationDateFollowsTheNamePrefixes() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("SlowMotion_2024-01-02.jpg", GalleryActivity.stripVideoPrefix(app, new File("video_SlowMotion_2024-01-02.jpg")));
		assertEquals("2024-01-02.jpg", GalleryActivity.stripVideoPrefix(app, new File("SlowMotion_2024-01-02.jpg")));
		assertEquals("2024-01-02", GalleryActivity.getCreationDate(app, new File("2024-01-02")));
		// After "video_" is stripped only "2024-01" remains, too short for a date, so the result
		// is null.
		assertNull(GalleryActivity.getCreationDate(app, new File("video_2024-01")));
		assertNull(GalleryActivity.getCreationDate(app, new File("video_2024-01.jpg")));
	}

	// The decode sample size is a power of two, the larger of what the width and the pixel budget need.
	@Test
	public void sampleSizeIsThePowerOfTwoWidthOrBudgetNeeds() {
		// A huge budget leaves only the width rule: 90 px fits 100 as is, and 300 px needs a
		// factor of 3, taken up to the power of two, 4.
		FittingSampleSizeCalculator byWidth = new FittingSampleSizeCalculator(null, 100, 1e9f);
		assertEquals(1, byWidth.calculateSampleSize(90, 60));
		assertEquals(4, byWidth.calculateSampleSize(300, 200));
		// A width of 10000 never binds, so only the pixel budget decides these two.
		FittingSampleSizeCalculator byBudget = new FittingSampleSizeCalculator(null, 10000, 40000f);
		assertEquals(2, byBudget.calculateSampleSize(200, 200));
		assertEquals(4, byBudget.calculateSampleSize(300, 300));
	}

	// The cache drops the oldest bitmaps past its byte bound, counts a replaced key once and stores no null.
	@Test
	public void memoryCacheKeepsToItsBound() {
		Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		// The bound is exactly two bitmaps' bytes.
		BitmapMemoryCache cache = new BitmapMemoryCache(2 * bitmap.getByteCount());
		cache.put("a", bitmap);
		// Replacing "a" with itself counts once, so "b" still fits under the bound.
		cache.put("a", bitmap);
		cache.put("b", bitmap);
		// Reading "a" makes it the most recent, so adding "c" evicts "b", not "a".
		assertSame(bitmap, cache.get("a"));
		cache.put("c", bitmap);
		assertNull(cache.get("b"));
		assertSame(bitmap, cache.get("a"));
		assertSame(bitmap, cache.get("c"));
		// A null value is not stored and pushes nothing out.
		cache.put("d", null);
		assertNull(cache.get("d"));
		assertSame(bitmap, cache.get("a"));
	}

	// Files sort newest first, and by name, later first, when their times are equal.
	@Test
	public void filesSortNewestFirst() throws Exception {
		File dir = Files.createTempDirectory("dates").toFile();
		File[] files = {new File(dir, "a"), new File(dir, "b"), new File(dir, "c")};
		// a and c share a time, so the name rule puts c before a; b is oldest and comes last.
		long[] times = {5000000L, 1000000L, 5000000L};
		for (int i = 0; i < 3; i++) {
			assertTrue(files[i].createNewFile() && files[i].setLastModified(times[i]));
		}
		Arrays.sort(files, new FileDateComparator(null));
		assertEquals("[c, a, b]", Arrays.toString(new String[] {files[0].getName(), files[1].getName(), files[2].getName()}));
	}

	private static File copy(File from, File to) throws Exception {
		// The public movies folder may not exist yet; Files.copy throws if the target file already
		// exists.
		to.getParentFile().mkdirs();
		Files.copy(from.toPath(), to.toPath());
		return to;
	}

	private static String dates(GridView grid) {
		// Idling the main looper first lets pending adapter updates reach the grid's children
		// before their dates are read.
		shadowOf(Looper.getMainLooper()).idle();
		String[] dates = new String[grid.getChildCount()];
		for (int i = 0; i < dates.length; i++) {
			dates[i] = ((TextView) grid.getChildAt(i).findViewById(R.id.gallery_item_date)).getText().toString();
		}
		return Arrays.toString(dates);
	}
}
