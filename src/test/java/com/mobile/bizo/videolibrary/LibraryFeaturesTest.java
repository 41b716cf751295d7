package com.mobile.bizo.videolibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.CheckBox;

import com.slowmotion.videoslow.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.acra.ACRA;
import org.acra.ACRAConstants;
import org.acra.ReportField;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The library's own features: the hideable dialog, frame dumping and crash reports. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFeaturesTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final File dir = app.getCacheDir();
	private final File frames = new File(dir, "frames");
	private final Recorder seen = new Recorder();
	private HttpServer server;

	/** Every crash report of these tests goes to a server on 127.0.0.1. */
	@Before
	public void localReports() throws Exception {
		// Host: ACRA binds once per JVM, to the first test's app; bind it to this test's app as a new process would.
		ReflectionHelpers.setStaticField(ACRA.class, "mApplication", null);
		ACRA.init((Application) app);
		// Port 0 takes any free port; the chosen one goes into the form URI below.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", seen);
		server.start();
		ACRA.getConfig().setFormUri("http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	@After
	public void stop() {
		// ACRA's config is global. Resetting it keeps one test's field list out of the next test.
		ACRA.getConfig().setCustomReportContent(null);
		server.stop(0);
	}

	// A 90 s range warns first; cancel keeps the chooser, continue edits; once hidden, the next long range edits at once.
	@Test
	public void longRangeWarnsUntilHidden() throws Exception {
		File clip = TestClips.make(dir, "long.mp4", true, 0);
		TestClips.register(clip, 90000);
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
		FrameChooser chooser = Robolectric.buildActivity(FrameChooser.class,
				new Intent(app, FrameChooser.class).putExtra("source_video_filepath", clip.getPath())).setup().get();
		chooser.findViewById(R.id.chooser_start).performClick();
		AlertDialog warning = (AlertDialog) shadowOf(chooser).getDialogById(FrameChooser.DIALOG_LONG_MOVIE_WARNING);
		assertTrue(warning.isShowing());
		// Cancel closes the dialog and starts no edit.
		click(warning, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(warning.isShowing() || FrameChooser.isEditing());

		chooser.findViewById(R.id.chooser_start).performClick();
		((CheckBox) warning.findViewById(R.id.hideabledialog_dont_show_checkbox)).setChecked(true);
		click(warning, AlertDialog.BUTTON_POSITIVE);
		assertTrue(FrameChooser.isEditing());
		// Editing runs in the background and must end before the next start.
		waitForEditing();
		// Returning OK from the editing screen brings the chooser back for another start.
		shadowOf(chooser).receiveResult(shadowOf(chooser).getNextStartedActivity(), Activity.RESULT_OK, null);

		chooser.findViewById(R.id.chooser_start).performClick();
		assertTrue(FrameChooser.isEditing() && !warning.isShowing());
		waitForEditing();
	}

	// reportException sends the fields added before it, prefixed, as a silent report with the logger's lines.
	@Test
	public void crashReportCarriesFieldsAndLog() throws Exception {
		// Host: Robolectric's public __robo_data__ field on Build stops ACRA's collector at BUILD, dropping the fields after it.
		List<ReportField> fields = new ArrayList<ReportField>(Arrays.asList(ACRAConstants.DEFAULT_REPORT_FIELDS));
		fields.remove(ReportField.BUILD);
		ACRA.getConfig().setCustomReportContent(fields.toArray(new ReportField[0]));
		((VideoLibraryApp) app).getLogger().log("line before the crash");
		// Test_ is put before every field name, as the asserts show.
		ExtraMovieUtils report = new ExtraMovieUtils("Test_");
		report.addStringField("text", "abc");
		report.addObjectField("number", 42);
		report.reportException(new IllegalStateException("boom"));
		// ACRA sends in the background, so the test waits up to a minute for the server to receive
		// the body.
		String body = seen.queue.poll(60, TimeUnit.SECONDS);
		System.out.println("Report received: " + body);
		assertTrue(body, body.contains("Test_text = abc") && body.contains("Test_number = 42") && body.contains("IS_SILENT=true"));
		assertTrue(body, body.contains("line before the crash") && body.contains("boom"));
	}

	// Range checks, numbered JPEGs a batch at a time, each batch where the last ended; setters locked once started; clearing; counters.
	@Test
	public void dumperWritesBatchesWhereTheLastEnded() throws Exception {
		BatchFrameDumper dumper = dumper(100); // 400 KB free: batches of the 3 s minimum
		// A start below 0, an end above 1 and a start after the end are each rejected.
		for (float[] bad : new float[][] {{-0.1f, 0.5f}, {0.5f, 1.1f}, {0.6f, 0.5f}}) {
			try {
				dumper.setRange(bad[0], bad[1]);
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
		dumper.setRange(0f, 0.75f);
		dumper.setOutputSize(80, 60);
		dumper.setProgressListener(seen);
		// The range is 0..0.75 of 6 s, which is 4.5 s. The first batch covers the 3 s minimum: 75
		// frames at 25 fps, written to ffmpeg's numbered-name pattern.
		assertEquals(new File(frames, "frame%d.jpg").getPath(), dumper.startDumping().name);
		assertEquals(75, frames.list().length, 1);
		assertEquals(80, BitmapFactory.decodeFile(new File(frames, "frame75.jpg").getPath()).getWidth());
		// The second batch runs from 3 s to 4.5 s, about 38 frames, and the folder then holds only
		// that batch.
		assertNotNull(dumper.startDumping());
		assertEquals(38, frames.list().length, 1);
		// The range is done, so null is returned, and progress reports 4.5 s extracted.
		assertNull(dumper.startDumping());
		assertEquals(4.5f, seen.extracted, 0.1f);
		// Once dumping has started, the setters throw IllegalStateException.
		try {
			dumper.setOutputSize(-1, -1);
			fail();
		} catch (IllegalStateException expected) {
		}
		dumper.clearFrames();
		assertFalse(frames.exists());

		// Compared with the value read first, so counts left by earlier runs do not matter.
		int count = BatchFrameDumper.getProcessedMoviesCount(app);
		BatchFrameDumper.incrementProcessedMoviesCount(app);
		assertEquals(count + 1, BatchFrameDumper.getProcessedMoviesCount(app));
		assertFalse(BatchFrameDumper.isFullVersion(app));
		BatchFrameDumper.setFullVersion(app, true);
		assertTrue(BatchFrameDumper.isFullVersion(app));
	}

	// Rule: with room to spare one batch covers the range, which 0.25..1 puts at 1.5..6 s of the 6 s clip.
	@Test
	public void freeSpaceSizesTheBatch() throws Exception {
		// 1000000 blocks of 4 KB leave room for the whole range in one batch.
		BatchFrameDumper dumper = dumper(1000000);
		dumper.setRange(0.25f, 1f);
		assertNotNull(dumper.startDumping());
		// 0.25..1 of 6 s is 4.5 s, about 112 frames at 25 fps.
		assertEquals(112, frames.list().length, 2);
		assertNull(dumper.startDumping());
	}

	// Rules: ffmpeg's time= (hours, minutes) feeds the deltas and lines without one are skipped; cores are cpu + digits.
	@Test
	public void progressTimesAndCpuEntries() {
		// Each parsed time= is passed on as (current, previous), and the first previous is 0.
		FFmpegProgressListener listener = FFmpegManager.wrapListener(seen);
		// 00:01:02.50 is 62.5 s.
		listener.onLine("frame=  5 fps=0 size=N/A time=00:01:02.50 bitrate=N/A");
		// time=N/A and a line with no time= give no delta.
		listener.onLine("size=N/A time=N/A bitrate=N/A");
		listener.onLine("Stream #0:0: Video: h264");
		// Hours count as well: 01:00:00.00 is 3600 s.
		listener.onLine("frame=9 time=01:00:00.00");
		assertEquals("[62.5-0.0, 3600.0-62.5]", seen.deltas.toString());
		CpuDirectoryFilter filter = new CpuDirectoryFilter();
		assertTrue(filter.accept(new File("cpu0")) && filter.accept(new File("cpu12")));
		assertFalse(filter.accept(new File("cpufreq")) || filter.accept(new File("cpu")) || filter.accept(new File("xcpu1")));
		assertTrue(ExtraMovieUtils.countCpuCores() > 0);
	}

	/** A 6 s ffmpeg clip known to the retriever, and an empty frames folder with that many 4 KB blocks free. */
	private BatchFrameDumper dumper(int freeBlocks) throws Exception {
		File clip = new File(dir, "six.mp4");
		// Needs ffmpeg on the host. It writes a 160x120 test pattern at 25 fps for 6 s.
		new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25", "-t", "6",
				clip.getPath()).start().waitFor();
		// The shadow retriever decodes nothing, so it must be told the clip lasts 6 s.
		TestClips.register(clip, 6000);
		frames.mkdirs();
		// The dumper sizes its batches from this free space; 100 blocks is 400 KB.
		ShadowStatFs.registerStats(frames, freeBlocks, freeBlocks, freeBlocks);
		return new BatchFrameDumper(app, clip, frames, 0f);
	}

	private static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idle so the click's posted work runs before the caller checks state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForEditing() throws Exception {
		// Waits up to 1200 × 50 ms, a minute, idling the looper so the end of editing can be
		// posted.
		for (int i = 0; i < 1200 && FrameChooser.isEditing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(FrameChooser.isEditing());
	}

	/** Records report bodies, ffmpeg time deltas and the dumper's progress. */
	static final class Recorder implements HttpHandler, DeltaProgressListener, ProgressListener {
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
		final List<String> deltas = new ArrayList<String>();
		/**
		 * volatile because the progress callback may write it off the test thread.
		 */
		volatile float extracted;

		@Override
		public void onProgressUpdate(float current, float previous) {
			deltas.add(current + "-" + previous);
		}

		@Override
		public void onProgress(float extracted, float duration) {
			this.extracted = extracted;
		}

		@Override
		public void handle(HttpExchange exchange) {
			try {
				// The body is form-encoded. Decoding it lets the checks match plain text such as
				// "Test_text = abc".
				String body = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8");
				// -1 means the response has no body.
				exchange.sendResponseHeaders(200, -1);
				queue.add(body);
			} catch (Exception e) {
				// An error is queued too, so the assert prints it as the body instead of timing
				// out.
				queue.add(e.toString());
			}
			// Closed in every case so the sender is not left waiting.
			exchange.close();
		}
	}
}
