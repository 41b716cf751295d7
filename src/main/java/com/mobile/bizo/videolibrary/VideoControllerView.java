package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.slowmotion.videoslow.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * Playback controls (play, pause, rewind, forward, share, delete, seek bar and times) shown over
 * the bottom of an anchor view for a MediaPlayerControl.
 */
public class VideoControllerView extends FrameLayout {

	MediaPlayerControl player;
	boolean dragging;
	boolean showing;
	ControllerHandler handler;
	TextView currentTimeView;

	private ViewGroup anchor;
	private TextView endTimeView;
	private SeekBar seekBar;
	private Button playButton;
	private Button pauseButton;

	public VideoControllerView(Context context) {
		super(context);
		handler = new ControllerHandler(this);
		// Hidden until show() is called.
		setVisibility(View.GONE);
	}

	public void setMediaPlayer(MediaPlayerControl player) {
		this.player = player;
	}

	/**
	 * Inflates the controls and places them at the bottom of the given view. Called again (a
	 * video prepared once more), it moves the controller to the new anchor instead of adding it
	 * twice.
	 */
	public void setAnchorView(ViewGroup view) {
		anchor = view;

		// Clears the views from an earlier inflation, so the controls are not doubled.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.media_controller, this, true);

		playButton = (Button) findViewById(R.id.controller_play);
		playButton.setOnClickListener(new ControllerPlayClickListener(this));
		pauseButton = (Button) findViewById(R.id.controller_pause);
		pauseButton.setOnClickListener(new PauseClickListener(this));
		findViewById(R.id.controller_rewind).setOnClickListener(new RewindClickListener(this));
		findViewById(R.id.controller_forward).setOnClickListener(new ForwardClickListener(this));
		findViewById(R.id.controller_share).setOnClickListener(new ControllerClickListener(this));
		findViewById(R.id.controller_delete).setOnClickListener(new ControllerClickListener(this));

		seekBar = (SeekBar) findViewById(R.id.controller_seekbar);
		// The bar runs 0..1000, which is finer than a percentage; setProgress maps the position
		// onto it.
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(new VideoSeekListener(this));

		currentTimeView = (TextView) findViewById(R.id.controller_time_current);
		endTimeView = (TextView) findViewById(R.id.controller_time_end);

		// A view can have only one parent; addView throws if the view is still attached elsewhere.
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		anchor.addView(this, params);
	}

	/**
	 * Shows the controller for 3000 ms.
	 */
	public void show() {
		show(3000);
	}

	/**
	 * Shows the controller and hides it after timeout ms; 0 keeps it until hide() is called.
	 */
	public void show(int timeout) {
		// The controller becomes visible only once an anchor has been set.
		if (!showing && anchor != null) {
			setVisibility(View.VISIBLE);
			showing = true;
		}
		setProgress();
		updateControls();

		// One refresh chain at a time: a queued tick is replaced, not doubled.
		handler.removeMessages(ControllerHandler.MESSAGE_UPDATE_PROGRESS);
		// Starts the refresh chain at once rather than waiting for the next tick.
		handler.sendEmptyMessage(ControllerHandler.MESSAGE_UPDATE_PROGRESS);

		handler.removeMessages(ControllerHandler.MESSAGE_FADE_OUT);
		// Each call pushes the fade-out back, because the old timer is removed first.
		if (timeout != 0) {
			handler.sendEmptyMessageDelayed(ControllerHandler.MESSAGE_FADE_OUT, timeout);
		}
	}

	public boolean isShowing() {
		return showing;
	}

	public void hide() {
		setVisibility(View.GONE);
		showing = false;
		// Only the refresh chain is stopped; a fade-out that is still queued stays queued.
		handler.removeMessages(ControllerHandler.MESSAGE_UPDATE_PROGRESS);
	}

	/**
	 * Puts the player's position on the seek bar (0..1000) and in the time texts; returns the
	 * position in ms, or 0 when there is no player or the bar is being dragged.
	 */
	int setProgress() {
		// While the bar is being dragged it keeps the position the finger set.
		if (player == null || dragging) {
			return 0;
		}
		int position = player.getCurrentPosition();
		int duration = player.getDuration();
		// A duration of 0 or less leaves the bar where it is and avoids dividing by zero.
		if (duration > 0) {
			// The 1000L makes the product a long, so long videos cannot overflow an int. Example:
			// 30000 of 120000 ms gives 250.
			seekBar.setProgress((int) (1000L * position / duration));
		}
		// The 0..100 buffer percentage is scaled to the 0..1000 bar.
		seekBar.setSecondaryProgress(player.getBufferPercentage() * 10);

		endTimeView.setText(formatTime(duration));
		currentTimeView.setText(formatTime(position));
		// The refresh also keeps the play and pause buttons in step, e.g. after a pause.
		updateControls();
		return position;
	}

	/**
	 * Shows the play button while the player is stopped and the pause button while it plays.
	 */
	void updateControls() {
		if (player == null) {
			return;
		}
		boolean playing = player.isPlaying();
		playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
	}

	/**
	 * "m:ss", or "h:mm:ss" from one hour on; 83000 ms gives "1:23".
	 */
	String formatTime(int timeMs) {
		// Truncates, so 83999 ms also shows "1:23"; 3723000 ms gives "1:02:03".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// Locale.US keeps the digits ASCII whatever the device language is.
		Formatter formatter = new Formatter(new StringBuilder(), Locale.US);
		if (hours > 0) {
			formatter.format("%d:%02d:%02d", hours, minutes, seconds);
		} else {
			formatter.format("%d:%02d", minutes, seconds);
		}
		String text = formatter.toString();
		formatter.close();
		return text;
	}

	/**
	 * The share and delete buttons share one listener; the button's id tells them apart.
	 */
	void handleButtonClick(View v) {
		int id = v.getId();
		if (id == R.id.controller_share) {
			player.shareVideo();
		} else if (id == R.id.controller_delete) {
			player.showDeleteDialog();
		}
	}

}
