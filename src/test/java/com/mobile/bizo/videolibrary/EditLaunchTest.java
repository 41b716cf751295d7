/*
 * Follows the editing entry path. The editor is started from the package's launcher intent, as
 * Android would start it. It receives a picked clip through onActivityResult, and its edit button
 * must then open SlowMotionFrameChooser with the clip's absolute path in the extra that the
 * chooser reads.
 */
package com.mobile.bizo.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.mobile.bizo.slowmotion.SlowMotionFrameChooser;
import com.slowmotion.videoslow.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EditLaunchTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// A clip returned by the gallery picker, then edit, opens SlowMotionFrameChooser on its path.
	@Test
	public void editOpensTheSlowMotionChooserOnThePickedClip() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The launcher intent comes from the package manager, so the manifest's launcher entry
		// must resolve to VideoEditor.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		VideoEditor editor = Robolectric.buildActivity(VideoEditor.class, launch).setup().get();
		File clip = TestClips.make(dir.getRoot(), "picked.mp4", true, 0);
		// onActivityResult is called directly with what a picker returns: RESULT_OK and the clip's
		// file URI as the data.
		editor.onActivityResult(1234, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
		editor.findViewById(R.id.editor_edit).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		assertEquals(SlowMotionFrameChooser.class.getName(), next.getComponent().getClassName());
		assertEquals(clip.getAbsolutePath(), next.getStringExtra("source_video_filepath"));
	}
}
