package com.mobile.bizo.videolibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.slowmotion.videoslow.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The background music (R.raw.music through AppUtils) and BaseMusicActivity's rule.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
	@Before
	public void registerMusic() {
		// The player is kept in a static field that outlives a test; each test starts without one.
		ReflectionHelpers.setStaticField(AppUtils.class, "music", null);
		// MediaPlayer.create(context, R.raw.music) reads this data source in Robolectric.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.slowmotion.videoslow/" + R.raw.music),
				new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	private static MediaPlayer music() {
		return ReflectionHelpers.getStaticField(AppUtils.class, "music");
	}

	private static boolean playing() {
		return music() != null && music().isPlaying();
	}

	// The music loops on the editor, goes on into the gallery (its button), stops on leaving otherwise and when the sound is turned off.
	@Test
	public void musicFollowsTheScreensAndTheSoundSetting() {
		// setup alone gives no window focus, and the music needs focus as well as resume.
		ActivityController<VideoEditor> controller = Robolectric.buildActivity(VideoEditor.class).setup();
		controller.windowFocusChanged(true);
		assertTrue(playing());
		assertTrue(music().isLooping());

		VideoEditor editor = controller.get();
		editor.findViewById(R.id.editor_gallery).performClick();
		assertEquals(GalleryActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// Leaving through the gallery button keeps the music playing through pause and stop.
		controller.pause().stop();
		assertTrue(playing());
		// Pausing without pressing that button stops it.
		controller.restart().resume().pause();
		assertFalse(playing());
		controller.resume();
		assertTrue(playing());
		// Turning the sound off stops the music now and keeps later resumes silent.
		editor.setSoundEnabled(false);
		assertFalse(playing());
		controller.pause().resume();
		assertFalse(playing());
	}

	// Neither resuming nor focus alone starts the music: whichever of the two comes second does.
	@Test
	public void musicStartsOnlyWhenResumedAndFocused() {
		// visible() gives no window focus, so nothing plays yet.
		ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class).create().start().resume().visible();
		assertFalse(playing());
		controller.windowFocusChanged(true);
		assertTrue(playing());
		// Focus regained while paused must not start the music.
		controller.pause().windowFocusChanged(false).windowFocusChanged(true);
		assertFalse(playing());
		controller.resume();
		assertTrue(playing());
	}
}
