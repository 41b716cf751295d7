/*
 * Plays the video file named by the starting intent, answering the controller's MediaPlayerControl
 * calls from a VideoView. Prepare, error, completion, touch, delete and share events go to small
 * listener classes that write back into its package-visible fields. The completed flag, set when
 * playback ends and cleared by play and seekTo, makes getCurrentPosition report the duration and
 * isPlaying report false. onPause saves playing state and position while active, onStart restores
 * them, and onSaveInstanceState carries them with entryCount and adShown across recreation.
 */
package com.mobile.bizo.videolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.slowmotion.videoslow.R;

import java.io.Serializable;

public class VideoPlayer extends BaseActivity implements com.facebook.ads.g, MediaPlayerControl {

	private Bundle extras;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DIALOG_INTERNAL_VIDEO = 914;
	private static final int DIALOG_DELETE_VIDEO = 915;
	/**
	 * Set from the internalVideo extra; it stops autoplay on a fresh start, shows an information
	 * dialog and adds a warning after sharing.
	 */
	private boolean internalVideo;

	VideoControllerView controller;

	String videoPath;
	private BroadcastReceiver screenOffReceiver = new VideoPlayerReceiver(this);

	private boolean wasPlaying;
	private int savedPosition;
	/**
	 * Static, so it lives beyond one instance: it starts at -1, rises by one on each fresh create
	 * and is overwritten from the saved bundle on recreation.
	 */
	private static int entryCount=-1;
	/**
	 * True only if the screen was on at creation; onPause and onStart skip saving and resuming
	 * while it is false.
	 */
	boolean active;
	boolean adShown;
	boolean completed;
	/**
	 * Set by ErrorListener; CompletionListener reads it with adShown to decide on an interstitial.
	 */
	boolean errored;
	
	com.facebook.ads.j interstitialAd;
	
	VideoView videoView;
	FrameLayout controllerContainer;
	
	@Override
	protected final void applyBackground() {
		((VideoLibraryApp) getApplication()).showCachedBackground(controllerContainer, R.drawable.player_background);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// 297 is the request code ShareScanListener uses for the share chooser, so the warning
		// follows any share of an internal video whatever the result code.
		if (requestCode == 297
				&& internalVideo) {
			Toast toast = Toast.makeText(this,
					R.string.internal_video_share_warning, Toast.LENGTH_LONG);
			toast.show();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == DIALOG_INTERNAL_VIDEO) {
			return new AlertDialog.Builder(VideoPlayer.this)
					.setTitle(R.string.internal_video_dialog_title)
					.setMessage(R.string.internal_video_dialog_message)
					.setPositiveButton(android.R.string.ok, null).create();
		} else if (id == DIALOG_DELETE_VIDEO) {
			// The positive button deletes through DeleteClickListener; the negative one only
			// dismisses.
			DeleteClickListener dialogClickListener = new DeleteClickListener(VideoPlayer.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.gallery_delete_confirmation_dialog_message)
					.setPositiveButton(android.R.string.yes, dialogClickListener)
					.setNegativeButton(android.R.string.no, null);
			return builder.create();
		} else {
			return super.onCreateDialog(id, args);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, the first included; playback resumes only if it was running at the
		// last pause and the screen was on at creation.
		videoView.seekTo(savedPosition);
		if (wasPlaying && active) {
			play();
		}
	}

	@Override
	protected void onPause() {
		Log.d("onPause", "isPlaying?" + videoView.isPlaying());
		if (active) {
			Log.d("onPause", "saving");
			if (videoView.isPlaying()) {
				videoView.pause();
				wasPlaying = true;
			} else {
				wasPlaying = false;
			}
			// A finished video is stored as position 0, so returning to it restarts playback
			// instead of sitting at the end.
			savedPosition = completed ? 0 : videoView.getCurrentPosition();
		}
		super.onPause();
		Log.d("VideoPlayer", "onPause ended");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("VideoPlayer", "onStop ended");
	}

	@Override
	protected void onDestroy() {
	    // Pairs with the registerReceiver call in onCreate.
	    unregisterReceiver(screenOffReceiver);
	    
		if(interstitialAd != null) {
			interstitialAd.b();
		}
		super.onDestroy();
	    Log.d("VideoPlayer", "onDestroy ended");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and controllerContainer are set before super.onCreate, since applyBackground
		// reads controllerContainer and would get null if run earlier.
		setContentView(R.layout.player);
		controllerContainer = (FrameLayout) findViewById(R.id.player_controller_container);
		super.onCreate(savedInstanceState);
		
		VideoLibraryApp app = (VideoLibraryApp) getApplication();
	    if (!BatchFrameDumper.isFullVersion(this) && app.getInterstitialAdId() != "TODO") {
	    }
		
		boolean showInternalVideoDialog = false;
		// The starting intent must carry extras: videopath is read with no null check, and
		// internalVideo defaults to false.
		extras = getIntent().getExtras();
		videoPath = extras.getString("videopath");
		internalVideo = extras.getBoolean("internalVideo", false);
		Log.i("test", "videoPlayerPath=" + videoPath);
		
		registerReceiver(screenOffReceiver, new IntentFilter(
				Intent.ACTION_SCREEN_OFF));
		
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		if (powerManager.isScreenOn()) {
			active = true;
		}

		
		
		if (savedInstanceState != null) {
			Save s = (Save) savedInstanceState
					.getSerializable("videoPlayerSave");
			wasPlaying = s.isMoviePlaying;
			savedPosition = s.moviePosition;
			entryCount = s.entries;
			adShown = s.adShowed;
		} else {
			// On a fresh start regular videos autoplay from 0, while internal ones wait and show
			// the information dialog instead.
			wasPlaying = !internalVideo;
			savedPosition = 0;
			entryCount++;
			adShown = false;
			showInternalVideoDialog = internalVideo;
		}

		videoView = (VideoView) findViewById(R.id.video);
		controller = new VideoControllerView(this);

		MediaPlayer.OnPreparedListener onPreparedListener = new PreparedListener(this);
		
		View.OnTouchListener onControllerTouchListener = new ControllerTouchListener(this);
		controllerContainer.setOnTouchListener(onControllerTouchListener);
		videoView.setOnPreparedListener(onPreparedListener);
		// Listeners for prepare and touch are in place before setVideoPath starts loading the
		// file.
		videoView.setVideoPath(videoPath);

		videoView.setOnErrorListener(new ErrorListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		
		if (showInternalVideoDialog) {
			showDialog(DIALOG_INTERNAL_VIDEO);
		}
	}

	/**
	 * Scales the view to the largest size that fits the parent while keeping the video's aspect
	 * ratio: a 1080x1920 parent and 640x480 video give ratios 1.6875 and 4, the smaller wins, so
	 * the view becomes 1080x810. It returns false and leaves the layout alone if any dimension is
	 * 0 or less, as before the parent is laid out.
	 */
	protected final boolean resizeVideo(int videoWidth, int videoHeight) {
		boolean result = true;
		int screenWidth = ((View) videoView.getParent()).getWidth();
		int screenHeight = ((View) videoView.getParent()).getHeight();
		if (videoWidth > 0 && videoHeight > 0 && screenWidth > 0
				&& screenHeight > 0) {
			float widthRatio = (float) screenWidth / videoWidth;
			float heightRatio = (float) screenHeight / videoHeight;
			float minRatio = Math.min(widthRatio, heightRatio);
			ViewGroup.LayoutParams params = videoView.getLayoutParams();
			params.width = (int) (videoWidth * minRatio);
			params.height = (int) (videoHeight * minRatio);
			videoView.setLayoutParams(params);
		} else {
			result = false;
		}
		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Save s = new Save();
		s.isMoviePlaying = wasPlaying;
		s.moviePosition = savedPosition;
		s.entries = entryCount;
		s.adShowed = adShown;
		// Stored under videoPlayerSave, the key onCreate reads back.
		outState.putSerializable("videoPlayerSave", s);

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public final void play() {
		completed = false;
		videoView.start();
		controller.show();
	}

	@Override
	public final void pause() {
		videoView.pause();
	}

	@Override
	public final int getDuration() {
		return videoView.getDuration();
	}

	@Override
	public final int getCurrentPosition() {
		// After completion the duration is reported, so the controller's progress shows the end.
		return completed? videoView.getDuration() : videoView.getCurrentPosition();
	}

	@Override
	public final void seekTo(int position) {
		// Seeking clears completed so position and playing state come from the view again.
		completed = false;
		videoView.seekTo(position);
	}

	@Override
	public final boolean isPlaying() {
		return completed? false : videoView.isPlaying();
	}

	@Override
	public final int getBufferPercentage() {
		return videoView.getBufferPercentage();
	}

	@Override
	public final boolean canPause() {
		return videoView.canPause();
	}

	@Override
	public final boolean canSeekBackward() {
		return videoView.canSeekBackward();
	}

	@Override
	public final boolean canSeekForward() {
		return videoView.canSeekForward();
	}

	@Override
	public final void showDeleteDialog() {
		showDialog(VideoPlayer.DIALOG_DELETE_VIDEO);
	}

	@Override
	public final void shareVideo() {
		// The file is scanned first; ShareScanListener opens the share chooser once the scan
		// reports back.
		MediaScannerConnection.scanFile(this,
	            new String[] { videoPath },
	            new String[] { "video/*" },
	            new ShareScanListener(this));
	}
	
	/**
	 * Serializable snapshot for the instance-state bundle; each field maps to one activity field
	 * of a different name.
	 */
	private static class Save implements Serializable {

		private static final long serialVersionUID = 1L;
		boolean isMoviePlaying;
		int moviePosition;
		int entries;
	    boolean adShowed;
	}
}
