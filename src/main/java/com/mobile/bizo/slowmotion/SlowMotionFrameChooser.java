/*
 * Frame chooser screen that asks for a playback speed before editing. Starting opens a seek-bar
 * dialog instead of editing at once, the seek bar writes speed into this activity, OK calls
 * startEditing, and createEditorTask hands that speed to a new SlowMotionEditorTask along with the
 * clip bounds and source geometry.
 */
package com.mobile.bizo.slowmotion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mobile.bizo.videolibrary.EditorTask;
import com.mobile.bizo.videolibrary.FrameChooser;
import com.slowmotion.videoslow.R;

import java.io.File;
import java.util.Locale;

public class SlowMotionFrameChooser extends FrameChooser {
	protected float speed = 1f;
	protected TextView speedValueView;
	private SeekBar speedSeekBar;
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == DIALOG_SPEED) {
			ViewGroup dialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.speed_dialog, null);
			((TextView) dialogView.findViewById(R.id.min_value)).setText(formatSpeed(0.2f));
			((TextView) dialogView.findViewById(R.id.max_value)).setText(formatSpeed(5f));
			speedValueView = ((TextView) dialogView.findViewById(R.id.current_value));
			speedSeekBar = (SeekBar) dialogView.findViewById(R.id.seek_bar);
			// 1000 steps, which SpeedSeekBarListener splits evenly between 0.2–1 and 1–5, matching
			// the labels above.
			speedSeekBar.setMax(1000);
			speedSeekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));
			
			AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.speed_dialog_title).setMessage(R.string.speed_dialog_message)
			        .setView(dialogView).setPositiveButton(android.R.string.ok, new OkClickListener(this)).setNegativeButton(android.R.string.cancel, null)
			        .create();
			return dialog;
		}
		
		return super.onCreateDialog(id, args);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		if(id == DIALOG_SPEED) {
			// Sets the bar to max/100, that is 10 of 1000, each time the dialog opens; when the
			// position changes, the listener maps this to a speed of 0.216.
			speedSeekBar.setProgress(speedSeekBar.getMax() / 100);
		}
		
		super.onPrepareDialog(id, dialog, args);
	}

	final static int DIALOG_SPEED = 101231;
	
	protected static String formatSpeed(float speed) {
		// Locale.US keeps a dot as the decimal separator.
		return String.format(Locale.US, "%.2f", speed);
	}

	@Override
	protected final void startOrWarn() {
		showDialog(DIALOG_SPEED);
	}

	@Override
	protected final EditorTask createEditorTask() {
		EditorTask editorTask = new SlowMotionEditorTask(this, new File(sourcePath), startTimeMs, endTimeMs, 
		        durationMs, sourceResolution, sourceRotation, speed);
		return editorTask;
	}
}
