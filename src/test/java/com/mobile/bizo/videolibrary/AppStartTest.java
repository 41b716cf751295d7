/*
 * Starts the app through Robolectric's manifest handling and checks four things: the application
 * class, that a start label is visible, the fullscreen window flag, and the lifecycle log file
 * named in ACRA's config. It then lays the decor view out at 480x800 and draws it to a PNG.
 * collectLabels walks the view tree depth first and records visible non-empty TextView texts in
 * order of appearance.
 */
package com.mobile.bizo.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mobile.bizo.slowmotion.SlowMotionApp;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does (the manifest's application class and launcher activity),
 * prints the labels the screen shows and writes a picture of it to target/app-start.png. The
 * README's start command runs this test alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void appStartsOnTheEditorWithItsControls() throws Exception {
		// Robolectric builds the application from the manifest, so this confirms the manifest
		// names SlowMotionApp.
		assertTrue(RuntimeEnvironment.getApplication() instanceof SlowMotionApp);
		VideoEditor editor = Robolectric.buildActivity(VideoEditor.class).setup().get();

		View root = editor.getWindow().getDecorView();
		List<String> labels = new ArrayList<String>();
		collectLabels(root, labels);
		System.out.println("Screen labels: " + labels);
		assertTrue(labels.toString(), labels.contains(editor.getString(com.slowmotion.videoslow.R.string.main_start0)));
		assertTrue((editor.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// The logger keeps the newest 200 lifecycle lines in the file ACRA's reports carry; ACRA is initialised.
		SharedPreferences log = editor.getSharedPreferences(ACRA.getConfig().additionalSharedPreferences()[0], 0);
		// The onCreate entry must exist before the 200 extra lines, or its absence afterwards
		// would prove nothing.
		assertTrue(log.getAll().toString().contains("VideoEditor onCreate"));
		for (int i = 0; i < 200; i++) {
			editor.getLogger().log("" + i);
		}
		// 200 new lines leave 201 entries, so the file holds one entry beyond the 200 kept lines,
		// and the onCreate line is the one pushed out.
		assertEquals(201, log.getAll().size());
		assertFalse(log.getAll().toString().contains("VideoEditor onCreate"));
		ACRA.getErrorReporter();

		int width = 480, height = 800;
		// Explicit exact measure and layout calls fix the picture at 480x800, whatever display
		// size Robolectric reports.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		// The path is relative to the working directory the test runs in.
		File out = new File("target/app-start.png");
		FileOutputStream stream = new FileOutputStream(out);
		picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screen picture: " + out.getAbsolutePath());
		assertEquals(width, picture.getWidth());
	}

	private static void collectLabels(View view, List<String> labels) {
		// isShown is false when the view or any ancestor is hidden, so a hidden subtree adds no
		// labels.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			labels.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectLabels(group.getChildAt(i), labels);
			}
		}
	}
}
