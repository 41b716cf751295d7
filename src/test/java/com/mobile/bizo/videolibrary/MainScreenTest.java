/*
 * Drives VideoEditor under Robolectric through choosing a movie from the gallery or the camera,
 * turning the returned Uri into a file path, previewing it, and opening About from the menu.
 * MoviesProvider stands in for MediaStore under the "media" authority, so a content Uri can
 * resolve to a path. addHandler registers fake activities so the editor's intents find a receiver.
 * The single test runs in a fixed order: first with no handlers or provider, expecting a toast and
 * no started activity, then with them registered.
 */
package com.mobile.bizo.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.VideoView;

import com.slowmotion.videoslow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * VideoEditor: choosing a movie, the step from a returned Uri to a file path, the menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/** MediaStore for a picker: row 7 has a path in its DATA column, others no row. */
	public static class MoviesProvider extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// MatrixCursor needs one value per requested column in each row, so the single-value
			// row below fits a query for exactly one column.
			MatrixCursor cursor = new MatrixCursor(columns);
			// Only a Uri whose last segment is 7 gets a row. Any other id, such as .../media/8,
			// gets an empty cursor, which the test uses to check that the editor keeps its current
			// movie.
			if ("7".equals(uri.getLastPathSegment())) {
				cursor.addRow(new Object[] { "/sdcard/DCIM/picked.mp4" });
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * These remaining overrides only satisfy ContentProvider; the test exercises query alone.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Registers a fake activity in package com.example, whose class name is the action string,
	 * with a filter for that action. The filter carries the DEFAULT category, which implicit
	 * startActivity calls require, and an optional MIME type. Once this runs, the shadow package
	 * manager can resolve the editor's intent for that action.
	 */
	private static void addHandler(Activity activity, String action, String type) throws Exception {
		ComponentName handler = new ComponentName("com.example", action);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// A null type leaves the filter without a data type, so it matches the camera's capture
		// intent, which carries none.
		if (type != null) {
			filter.addDataType(type);
		}
		// The component is registered first, so the filter has an activity to attach to.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(handler);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(handler, filter);
	}

	/** Clicks the view, then the source dialog's row, which must close the dialog. */
	private static void chooseSource(VideoEditor editor, int viewId, int rowId) {
		editor.findViewById(viewId).performClick();
		Dialog dialog = shadowOf(editor).getDialogById(739323);
		assertTrue(dialog.isShowing());
		dialog.findViewById(rowId).performClick();
		// The row click must also dismiss the dialog; a dialog that stays open fails here.
		assertFalse(dialog.isShowing());
	}

	private static void assertPreview(VideoEditor editor, String path, boolean playing) {
		VideoView preview = (VideoView) editor.findViewById(R.id.editor_preview);
		assertEquals(path, shadowOf(preview).getVideoPath());
		assertEquals(playing, preview.isPlaying());
		assertEquals(editor.getString(playing ? R.string.editor_pause : R.string.editor_play),
				((Button) editor.findViewById(R.id.editor_play)).getText().toString());
	}

	// Start or preview opens the source dialog; gallery (toast if no picker) or camera; the movie plays, play toggles; menu About.
	@Test
	public void chosenMovieShowsAndPlaysInThePreview() throws Exception {
		VideoEditor editor = Robolectric.buildActivity(VideoEditor.class).setup().get();
		ShadowActivity shadow = shadowOf(editor);
		editor.findViewById(R.id.editor_edit).performClick();
		chooseSource(editor, R.id.editor_start, R.id.movie_source_gallery);
		// With nothing yet handling GET_CONTENT, choosing the gallery only shows the not-found
		// toast.
		assertEquals(editor.getString(R.string.gallery_app_not_found), ShadowToast.getTextOfLatestToast());
		chooseSource(editor, R.id.editor_preview, R.id.movie_source_camera);
		// With no camera handler, nothing is started.
		assertNull(shadow.getNextStartedActivity());

		addHandler(editor, Intent.ACTION_GET_CONTENT, "video/*");
		addHandler(editor, MediaStore.ACTION_VIDEO_CAPTURE, null);
		Robolectric.setupContentProvider(MoviesProvider.class, "media");
		chooseSource(editor, R.id.editor_start, R.id.movie_source_gallery);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(1234, pick.requestCode);
		Intent target = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT + " video/*", target.getAction() + " " + target.getType());
		// Returning .../media/7 makes the editor read the row's path and start playing it in the
		// preview.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/7")));
		assertPreview(editor, "/sdcard/DCIM/picked.mp4", true);
		// Each press of play toggles playback and swaps the button's label between the pause and
		// play strings.
		editor.findViewById(R.id.editor_play).performClick();
		assertPreview(editor, "/sdcard/DCIM/picked.mp4", false);
		editor.findViewById(R.id.editor_play).performClick();
		assertPreview(editor, "/sdcard/DCIM/picked.mp4", true);

		chooseSource(editor, R.id.editor_start, R.id.movie_source_camera);
		ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		// A file Uri is used by its path, with %20 decoded to a space.
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/My%20clip.mp4")));
		assertPreview(editor, "/sdcard/DCIM/My clip.mp4", true);
		// A content Uri without a MediaStore row keeps the movie.
		shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/video/media/8")));
		assertPreview(editor, "/sdcard/DCIM/My clip.mp4", true);

		// RoboMenu stands in for a real menu. onCreateOptionsMenu fills it, and its first item is
		// checked by the class of the activity it starts.
		RoboMenu menu = new RoboMenu(editor);
		editor.onCreateOptionsMenu(menu);
		editor.onOptionsItemSelected(menu.getItem(0));
		assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}
}
