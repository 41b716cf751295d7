/*
 * Runs VideoPlayer under Robolectric on a real clip, built with ffmpeg in the gallery folder, and
 * exercises its controller, recreation, screen-off, share and delete. open builds a 21 s clip and
 * starts the activity with the path and the internal flag. prepare then hands the shadow video
 * view the probed duration and fires its prepared listener, which the tests need before the
 * controller acts. The shadow video view plays nothing, so the tests call listeners directly and
 * advance the main looper with idle to run timed steps such as the fade. The clip field is set by
 * open and read by prepare and the assertions.
 */
package com.mobile.bizo.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.slowmotion.videoslow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** VideoPlayer on a real clip in the gallery folder, driven through its controller. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
	private File clip;

	/** A 21 s clip (the 3 s test clip looped by ffmpeg) opened in the player and prepared. */
	private ActivityController<VideoPlayer> open(boolean internal) throws Exception {
		// The clip is named SlowMotion_1.mp4, which the delete test pairs with a thumbnail named
		// SlowMotion_1.jpg.
		File dir = AppUtils.getGalleryDirectory(RuntimeEnvironment.getApplication());
		File part = TestClips.make(dir, "part.mp4", false, 0);
		clip = new File(dir, "SlowMotion_1.mp4");
		// -stream_loop 6 repeats the input six extra times: 7 × 3 s = 21 s, copied without
		// re-encoding. A non-zero ffmpeg exit fails the test here.
		assertEquals(0, new ProcessBuilder("ffmpeg", "-loglevel", "error", "-stream_loop", "6", "-i", part.getPath(),
				"-c", "copy", clip.getPath()).inheritIO().start().waitFor());
		// Deleting the 3 s part leaves only the long clip beside the thumbnails.
		part.delete();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class)
				.putExtra("videopath", clip.getPath()).putExtra("internalVideo", internal);
		ActivityController<VideoPlayer> c = Robolectric.buildActivity(VideoPlayer.class, intent).setup();
		prepare(c.get());
		return c;
	}

	private void prepare(VideoPlayer p) throws Exception {
		ShadowVideoView v = shadowOf(p.videoView);
		// The shadow has no real duration, so the probed seconds are scaled to ms (21.0 s → 21000)
		// and all seek arithmetic uses that length.
		v.setDuration((int) (TestClips.duration(clip) * 1000));
		// The shadow never prepares by itself, so the prepared listener is fired by hand; the
		// fresh MediaPlayer is only an argument.
		v.getOnPreparedListener().onPrepared(new MediaPlayer());
	}

	private static void idle(long ms) {
		// Advances the paused main looper's clock by ms and runs every task due by then; idle(0)
		// runs only the tasks already due.
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
	}

	private static void click(VideoPlayer p, int id) {
		p.controller.findViewById(id).performClick();
		idle(0);
	}

	private static void touch(VideoPlayer p) {
		// A single ACTION_DOWN at (5,5) on the container is what toggles the controller in these
		// tests; no UP event follows.
		p.findViewById(R.id.player_controller_container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(0);
	}

	private static boolean shown(VideoPlayer p, int id) {
		// A button counts as shown only while the controller itself shows.
		return p.controller.isShowing() && p.controller.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String time(VideoPlayer p) {
		return ((TextView) p.controller.findViewById(R.id.controller_time_current)).getText().toString();
	}

	/** The clip plays, the controller attaches, and touch, play/pause, seek, rewind, forward, fade and completion work. */
	@Test
	public void playerPlaysTheClipThroughItsController() throws Exception {
		VideoPlayer p = open(false).get();
		ShadowVideoView v = shadowOf(p.videoView);
		assertEquals(clip.getPath(), v.getVideoPath());
		// START right after prepare means playback began without a play press.
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
		assertSame(p.findViewById(R.id.player_controller_container), p.controller.getParent());
		assertFalse(p.controller.isShowing());

		touch(p);
		assertTrue(shown(p, R.id.controller_pause));
		click(p, R.id.controller_pause);
		assertEquals(ShadowVideoView.PAUSE, v.getCurrentVideoState());
		// One second after pausing, the controller is still up and the toggle shows the play
		// button.
		idle(1000);
		assertTrue(shown(p, R.id.controller_play));
		click(p, R.id.controller_play);
		assertEquals(ShadowVideoView.START, v.getCurrentVideoState());
		assertTrue(shown(p, R.id.controller_pause));

		SeekBar bar = (SeekBar) p.controller.findViewById(R.id.controller_seekbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// The bar runs from 0 to 1000: 500/1000 of 21000 ms is 10500 ms, and the label rounds down
		// to 0:10.
		drag.onProgressChanged(bar, 500, true);
		assertEquals(10500, p.videoView.getCurrentPosition());
		assertEquals("0:10", time(p));
		drag.onStopTrackingTouch(bar);
		// Rewind takes 10500 to 5500; forward then takes 5500 to 20500.
		click(p, R.id.controller_rewind);
		assertEquals(5500, p.videoView.getCurrentPosition());
		click(p, R.id.controller_forward);
		assertEquals(20500, p.videoView.getCurrentPosition());
		// The forward press restarted the fade: the controller is still shown 2500 ms later and
		// gone by 3100 ms.
		idle(2500);
		assertTrue(p.controller.isShowing());
		idle(600);
		assertFalse(p.controller.isShowing());
		touch(p);
		assertTrue(p.controller.isShowing());
		touch(p);
		assertFalse(p.controller.isShowing());

		// Completion is fired by hand. The 60 s idle runs any pending refresh ticks, after which
		// the position equals the duration, the label reads 0:21 and the bar is at 1000.
		v.getOnCompletionListener().onCompletion(new MediaPlayer());
		idle(60000);
		assertTrue(shown(p, R.id.controller_play));
		assertEquals(p.getDuration(), p.getCurrentPosition());
		assertEquals("0:21", time(p));
		assertEquals(1000, bar.getProgress());
	}

	/** An internal video asks first and waits; position, play state and entries survive recreation; screen off stops resuming. */
	@Test
	public void playerKeepsStateAcrossRecreationButNotAfterScreenOff() throws Exception {
		ActivityController<VideoPlayer> c = open(true);
		VideoPlayer p = c.get();
		// For an internal video, dialog 914 is up on open and nothing plays yet. After the
		// positive button, the test calls play itself.
		AlertDialog dialog = (AlertDialog) shadowOf(p).getDialogById(914);
		assertTrue(dialog.isShowing());
		assertFalse(p.videoView.isPlaying());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		p.play();
		p.seekTo(1500);
		// entryCount is a static field read before recreation and compared after, so recreating
		// the activity must leave it unchanged.
		int entries = ReflectionHelpers.getStaticField(VideoPlayer.class, "entryCount");

		// The new instance does not show the dialog again, and it resumes playing at 1500 ms.
		p = c.recreate().get();
		assertNull(shadowOf(p).getDialogById(914));
		assertTrue(p.videoView.isPlaying());
		assertEquals(1500, p.videoView.getCurrentPosition());
		assertEquals(entries, (int) ReflectionHelpers.getStaticField(VideoPlayer.class, "entryCount"));

		// idle(0) delivers the screen-off broadcast before the pause and stop, so the player has
		// seen it when it later restarts.
		p.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(0);
		c.pause().stop();
		p.videoView.suspend(); // the surface goes with the screen, which stops the video as on a device
		c.restart().resume();
		assertFalse(p.videoView.isPlaying());
	}

	/** Share scans the file, then sends it with the share text through a chooser (297); back from it, an internal video warns. */
	@Test
	public void shareSendsTheScannedFile() throws Exception {
		VideoPlayer p = open(true).get();
		// Share hands the clip to the media scanner, whose shadow records the path. The scan
		// callback is then fired by hand through ShareScanListener with a null Uri.
		click(p, R.id.controller_share);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(clip.getPath()));
		new ShareScanListener(p).onScanCompleted(clip.getPath(), null);

		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(297, chooser.requestCode);
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(p.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
		// Coming back from the chooser with an internal video shows the warning toast.
		shadowOf(p).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(p.getString(R.string.internal_video_share_warning), ShadowToast.getTextOfLatestToast());
	}

	/** On the default 320 dp screen Share and Delete show their words on one line; delete asks first; no keeps the video and its thumbnail, yes removes both and closes the player. */
	@Test
	public void deleteAsksThenRemovesVideoAndThumbnail() throws Exception {
		VideoPlayer p = open(false).get();
		touch(p);
		for (int id : new int[] {R.id.controller_share, R.id.controller_delete}) {
			TextView button = (TextView) p.controller.findViewById(id);
			assertTrue(button.isShown());
			// Each label must fit on one line: the layout has one line, and the width inside the
			// padding is at least the text's desired width.
			assertEquals(1, button.getLayout().getLineCount());
			assertTrue(button.getWidth() - button.getTotalPaddingLeft() - button.getTotalPaddingRight()
					>= Layout.getDesiredWidth(button.getLayout().getText(), button.getPaint()));
		}
		// An empty thumbnail is made in the thumbs folder under the clip's name, so the test can
		// see whether delete removes it.
		File thumb = new File(AppUtils.getThumbsDirectory(p), "SlowMotion_1.jpg");
		assertTrue(thumb.createNewFile());
		click(p, R.id.controller_delete);
		// The same dialog object is clicked again after the second press, since showDialog reuses
		// the dialog it created for an id.
		AlertDialog dialog = (AlertDialog) shadowOf(p).getDialogById(915);
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(clip.exists() && thumb.exists() && !p.isFinishing());
		click(p, R.id.controller_delete);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(clip.exists() || thumb.exists());
		assertTrue(p.isFinishing());
	}

	/** Controller rules: time format, seek arithmetic without overflow, refresh ticks on whole seconds, a new press restarts the fade. */
	@Test
	public void controllerRules() throws Exception {
		VideoPlayer p = open(false).get();
		VideoControllerView c = p.controller;
		// formatTime drops leftover ms, so 5999 gives 0:05. Below an hour minutes are unpadded,
		// and an hour adds a field: 3723000 gives 1:02:03.
		assertEquals("1:23", c.formatTime(83000));
		assertEquals("0:05", c.formatTime(5999));
		assertEquals("1:02:03", c.formatTime(3723000));

		ShadowVideoView v = shadowOf(p.videoView);
		SeekBar bar = (SeekBar) c.findViewById(R.id.controller_seekbar);
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		v.setDuration(80000);
		drag.onProgressChanged(bar, 250, true);
		assertEquals(20000, p.videoView.getCurrentPosition());
		// A change with fromUser false does not seek, so the position stays 20000.
		drag.onProgressChanged(bar, 900, false);
		assertEquals(20000, p.videoView.getCurrentPosition());
		// 999 × 10800000 = 10789200000, which is past int range. The expected 10789200 shows the
		// product is kept from overflowing.
		v.setDuration(10800000);
		drag.onProgressChanged(bar, 999, true);
		assertEquals(10789200, p.videoView.getCurrentPosition());

		v.setDuration(80000);
		// From 3400 ms the next refresh falls on the next whole second, 600 ms later. With the
		// video moved to 5000, the label still reads 0:03 at 599 ms and reads 0:05 at 600.
		p.seekTo(3400);
		c.show(3000);
		idle(0);
		p.videoView.seekTo(5000);
		idle(599);
		assertEquals("0:03", time(p));
		idle(1);
		assertEquals("0:05", time(p));
		// 2000 ms into the 3000 ms fade, a new show(3000) restarts it: the controller is still
		// showing at 2999 ms and hidden at 3000.
		idle(1400);
		c.show(3000);
		idle(2999);
		assertTrue(c.isShowing());
		idle(1);
		assertFalse(c.isShowing());
	}
}
