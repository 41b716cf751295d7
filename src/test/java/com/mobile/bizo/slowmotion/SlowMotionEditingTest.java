package com.mobile.bizo.slowmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mobile.bizo.videolibrary.AppUtils;
import com.mobile.bizo.videolibrary.BatchFrameDumper;
import com.mobile.bizo.videolibrary.EditorTask;
import com.mobile.bizo.videolibrary.ExtraMovieUtils;
import com.mobile.bizo.videolibrary.FrameChooser;
import com.mobile.bizo.videolibrary.RangeSeekBar;
import com.mobile.bizo.videolibrary.TestClips;
import com.mobile.bizo.videolibrary.VideoPlayer;
import com.slowmotion.videoslow.R;
import com.sun.net.httpserver.HttpServer;

import org.acra.ACRA;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlowMotionEditingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File dir;

	@Before
	public void setUp() {
		dir = tmp.getRoot();
		ShadowStatFs.registerStats("/", 1000000, 1000000, 1000000);
	}

	private static SlowMotionFrameChooser open(File clip) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlowMotionFrameChooser.class)
				.putExtra("source_video_filepath", clip.getAbsolutePath());
		SlowMotionFrameChooser chooser = Robolectric.buildActivity(SlowMotionFrameChooser.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return chooser;
	}

	private File clip(String name, boolean audio, int rotation) throws Exception {
		File clip = TestClips.make(dir, name, audio, rotation);
		TestClips.register(clip, 3000);
		return clip;
	}

	/** Waits until the editing task has ended (both outcomes clear the running task). */
	private static void awaitEditing() throws Exception {
		long end = System.currentTimeMillis() + 180000;
		while (ReflectionHelpers.getStaticField(FrameChooser.class, "runningTask") != null) {
			assertTrue("editing timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Edits the range at the speed; returns the movie the player was opened on. */
	private static File edit(SlowMotionFrameChooser chooser, int startMs, int endMs, float speed) throws Exception {
		ReflectionHelpers.setField(chooser, "startTimeMs", startMs);
		ReflectionHelpers.setField(chooser, "endTimeMs", endMs);
		chooser.speed = speed;
		chooser.startEditing();
		awaitEditing();
		IntentForResult player = shadowOf(chooser).getNextStartedActivityForResult();
		assertEquals(VideoPlayer.class.getName(), player.intent.getComponent().getClassName());
		assertTrue(player.intent.getBooleanExtra("internalVideo", false));
		File movie = new File(player.intent.getStringExtra("videopath"));
		System.out.println("Made " + movie + ":\n" + TestClips.probe(movie));
		return movie;
	}

	private static void clickOk(AlertDialog dialog) {
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View view, int action, float x) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
	}

	private static int range(RangeSeekBar bar) {
		return (Integer) bar.getSelectedMaxValue() - (Integer) bar.getSelectedMinValue();
	}

	// No readable clip toasts and closes; a good clip shows the preview and a range bar whose
	// ends stay 950 ms apart, warning about a range under 1 s only once released.
	@Test
	public void chooserValidatesTheClipAndKeepsTheRange() throws Exception {
		SlowMotionFrameChooser bad = open(new File(dir, "none.mp4"));
		assertEquals(bad.getString(R.string.movie_validating_error), ShadowToast.getTextOfLatestToast());
		assertTrue(bad.isFinishing());

		File clip = clip("a.mp4", true, 0);
		SlowMotionFrameChooser chooser = open(clip);
		assertFalse(chooser.isFinishing());
		VideoView preview = (VideoView) chooser.findViewById(R.id.chooser_previewVideo);
		assertEquals(clip.getAbsolutePath(), shadowOf(preview).getVideoPath());
		RangeSeekBar bar = (RangeSeekBar) chooser.findViewById(123456);
		int shown = ShadowToast.shownToastCount();
		touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - 1);
		touch(bar, MotionEvent.ACTION_MOVE, 0);
		assertEquals(shown, ShadowToast.shownToastCount());
		touch(bar, MotionEvent.ACTION_UP, 0);
		assertEquals(950, range(bar));
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals(chooser.getString(R.string.short_movie_warning), ShadowToast.getTextOfLatestToast());
		touch(bar, MotionEvent.ACTION_DOWN, 1);
		touch(bar, MotionEvent.ACTION_UP, bar.getWidth());
		assertEquals(950, range(bar));
	}

	// Start shows the speed dialog, whose label follows the bar; OK starts editing with the
	// loading layout and the trailer playing, and back is ignored meanwhile.
	@Test
	public void speedDialogStartsEditing() throws Exception {
		SlowMotionFrameChooser chooser = open(clip("a.mp4", true, 0));
		chooser.findViewById(R.id.chooser_start).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SeekBar bar = (SeekBar) dialog.findViewById(R.id.seek_bar);
		TextView label = (TextView) dialog.findViewById(R.id.current_value);
		String[] labels = { "0.20", "1.00", "5.00" };
		for (int i = 0; i < 3; i++) {
			bar.setProgress(i * 500);
			assertEquals(labels[i], label.getText().toString());
		}
		clickOk(dialog);
		assertEquals(View.VISIBLE, chooser.findViewById(R.id.chooser_loadingLayout).getVisibility());
		VideoView trailer = (VideoView) chooser.findViewById(R.id.chooser_loadingVideo);
		assertTrue(trailer.isPlaying() && shadowOf(trailer).getVideoPath().endsWith("/raw/trailer"));
		chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		chooser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(chooser.isFinishing());
		awaitEditing();
	}

	// 2 s of a clip with sound at speed 0.5 give 4 s with sound stretched natively, then the
	// extra movie as far as the padded sound covers it (6 s); the player opens on it, the count goes
	// up and the bar ends full.
	@Test
	public void editsAClipWithSoundAtHalfSpeed() throws Exception {
		SlowMotionFrameChooser chooser = open(clip("a.mp4", true, 0));
		File movie = edit(chooser, 500, 2500, 0.5f);
		String probe = TestClips.probe(movie);
		assertTrue(probe, probe.contains("codec_type=video") && probe.contains("codec_type=audio"));
		assertEquals(6f, TestClips.duration(movie), 0.25f);
		assertEquals(1, BatchFrameDumper.getProcessedMoviesCount(chooser));
		ProgressBar progress = (ProgressBar) chooser.findViewById(R.id.chooser_loadingProgress);
		assertEquals(progress.getMax(), progress.getProgress());
		File temp = AppUtils.getInternalProcessingTempDirectory(chooser);
		assertTrue(new File(temp, "concatConvertedAudio.mp4").exists());
	}

	// A rotated clip without sound comes out upright and silent, slowed, matching ffmpeg's own
	// autorotation of the first frame, and ends with the 2 s extra movie; a second edit of the same
	// size reuses the converted extra movie.
	@Test
	public void editsARotatedSilentClipUpright() throws Exception {
		File clip = clip("r.mp4", false, 90);
		SlowMotionFrameChooser chooser = open(clip);
		File movie = edit(chooser, 0, 3000, 0.5f);
		String probe = TestClips.run(Arrays.asList("ffprobe", "-v", "error", "-show_entries",
				"stream=codec_type,width,height:stream_side_data=rotation:stream_tags=rotate", "-of", "compact", movie.getPath()));
		assertEquals("stream|codec_type=video|width=240|height=320", probe.trim());
		assertEquals(8f, TestClips.duration(movie), 0.5f);
		String ssim = TestClips.run(Arrays.asList("ffmpeg", "-i", movie.getPath(), "-i", clip.getPath(), "-lavfi",
				"[0:v][1:v]ssim", "-frames:v", "1", "-f", "null", "-"));
		float all = Float.parseFloat(ssim.replaceAll("(?s).*All:([0-9.]+).*", "$1"));
		System.out.println("SSIM against ffmpeg's autorotation: " + all);
		assertTrue(ssim, all > 0.9f);

		File end = new File(dir, "end.rgb");
		TestClips.run(Arrays.asList("ffmpeg", "-v", "error", "-sseof", "-0.5", "-i", movie.getPath(), "-frames:v", "1",
				"-vf", "scale=1:1", "-pix_fmt", "rgb24", "-f", "rawvideo", end.getPath()));
		byte[] rgb = Files.readAllBytes(end.toPath());
		assertTrue(Arrays.toString(rgb), (rgb[0] & 0xff) > 200 && (rgb[1] & 0xff) < 60 && (rgb[2] & 0xff) > 200);
		File converted = new File(AppUtils.getInternalDirectory(chooser), "convertedExtraMovie.mp4");
		assertTrue(converted.setLastModified(1000000000L));
		assertEquals(8f, TestClips.duration(edit(chooser, 0, 3000, 0.5f)), 0.5f);
		assertEquals(1000000000L, converted.lastModified());
	}

	// When the native stretch fails (its output path is taken by a folder), the sound comes
	// from ffmpeg's atempo and a 3 s range at speed 2 still lasts 1.5 s.
	@Test
	public void fallsBackToAtempoWhenTheNativeStretchFails() throws Exception {
		SlowMotionFrameChooser chooser = open(clip("a.mp4", true, 0));
		File temp = AppUtils.getInternalProcessingTempDirectory(chooser);
		assertTrue(new File(temp, "tempAudio0.wav/busy").mkdirs());
		File movie = edit(chooser, 0, 3000, 2f);
		assertTrue(new File(temp, "audio.mp4").exists());
		String probe = TestClips.probe(movie);
		assertTrue(probe, probe.contains("codec_type=audio"));
		assertEquals(1.5f, TestClips.duration(movie), 0.2f);
	}

	// A clip gone after the chooser opened ends in the error dialog, whose OK closes the chooser.
	@Test
	public void failureShowsTheErrorDialog() throws Exception {
		HttpServer acra = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		acra.start();
		ACRA.getConfig().setFormUri("http://127.0.0.1:" + acra.getAddress().getPort() + "/");
		File clip = clip("gone.mp4", true, 0);
		SlowMotionFrameChooser chooser = open(clip);
		assertTrue(clip.delete());
		chooser.startEditing();
		awaitEditing();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(chooser.getString(R.string.reversing_error), shadowOf(dialog).getMessage().toString());
		clickOk(dialog);
		assertTrue(chooser.isFinishing());
		acra.stop(0);
	}

	private static SlowMotionEditorTask task(Point size, int rotation, float speed) {
		return new SlowMotionEditorTask(null, new File("none.mp4"), 0, 1000, 3000, size, rotation, speed);
	}

	// The speed splits into native tempo factors and into an atempo chain (clamped to 1/32..32),
	// each factor within [0.5, 2] and their product the speed.
	@Test
	public void speedSplitsIntoTempoFactors() {
		float[][] cases = { { 0.2f, 0.2f }, { 0.5f, 0.5f }, { 1f, 1f }, { 2f, 2f }, { 5f, 5f }, { 100f, 32f }, { 0.01f, 0.03125f } };
		for (float[] c : cases) {
			String chain = ReflectionHelpers.callStaticMethod(SlowMotionFFmpegCommands.class, "buildAtempoFilter",
					ClassParameter.from(float.class, c[0]));
			assertEquals(chain, c[1], product(chain.replace("atempo=", "").split(",")), c[1] / 1000);
			SlowMotionEditorTask task = task(new Point(320, 240), 0, c[0]);
			try {
				task.encodeVideo(0, 1, 25, 25, new Point(320, 240), 0, null);
				fail();
			} catch (EditorTask.MakeVideoException expected) {
			}
			List factors = ReflectionHelpers.getField(task, "tempoFactors");
			assertEquals(factors.toString(), c[0], product(factors.toString().replaceAll("[\\[\\] ]", "").split(",")), c[0] / 1000);
		}
	}

	private static float product(String[] factors) {
		float product = 1;
		for (String factor : factors) {
			float f = Float.parseFloat(factor);
			assertTrue(factor, f >= 0.5f && f <= 2f);
			product *= f;
		}
		return product;
	}

	// Slices: video and stretched audio are cut in one slice up to 2 s, else in min(3, cores), and
	// the audio slices join back in order; the output is at most 640 px on its longer side.
	@Test
	public void slicesAndOutputSize() throws Exception {
		SlowMotionFrameChooser chooser = open(clip("a.mp4", true, 0));
		int many = Math.min(3, ExtraMovieUtils.countCpuCores());
		File wav = new File(dir, "s.wav");
		TestClips.run(Arrays.asList("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine", "-t", "6", wav.getPath()));
		float[] seconds = { 2f, 6f };
		for (float s : seconds) {
			SlowMotionEditorTask task = new SlowMotionEditorTask(chooser, new File("none.mp4"), 0, 1000, 3000, new Point(320, 240), 0, 1f);
			try {
				task.encodeVideo(0, s, 25, 25, new Point(320, 240), 0, null);
			} catch (EditorTask.MakeVideoException expected) {
			}
			int expected = s > 2 ? many : 1;
			assertEquals(expected, (int) ReflectionHelpers.getField(task, "sliceCount"));
			File joined = ReflectionHelpers.callInstanceMethod(task, "convertAudioParallel", ClassParameter.from(File.class, wav),
					ClassParameter.from(float.class, s));
			assertEquals(expected, (int) ReflectionHelpers.getField(task, "threadCount"));
			assertEquals(s, TestClips.duration(joined), 0.1f);
		}
		Point size = ReflectionHelpers.callInstanceMethod(task(new Point(1920, 1080), 90, 1f), "getOutputSize");
		assertEquals(new Point(360, 640), size);
	}

	// Progress shares add up to 1 - reservedShare, and the stretch stage has none without sound.
	@Test
	public void progressSharesAddUp() {
		for (boolean audio : new boolean[] { true, false }) {
			SlowMotionEditorTask task = task(new Point(320, 240), 0, 0.5f);
			task.setVolumeWeights(1f, audio);
			float stretch = ReflectionHelpers.getField(task, "stretchShare");
			float sum = stretch + (Float) ReflectionHelpers.getField(task, "videoShare") + (Float) ReflectionHelpers.getField(task, "audioShare");
			assertEquals(0.95f, sum, 1e-5f);
			assertEquals(audio, stretch > 0);
		}
	}
}
