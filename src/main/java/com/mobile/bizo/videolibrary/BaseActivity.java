package com.mobile.bizo.videolibrary;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.mobile.bizo.common.AppData;
import com.mobile.bizo.common.AppLibraryActivity;
import com.mobile.bizo.common.DefaultAppData;
import com.mobile.bizo.common.LoggerSP;
import com.slowmotion.videoslow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base activity class with common methods that most of activities need
 */
public abstract class BaseActivity extends AppLibraryActivity {
	protected final LoggerSP getLogger() {
		return ((VideoLibraryApp) getApplication()).getLogger();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs each lifecycle step under the concrete class name, so subclasses share one log
		// format.
		getLogger().log(getClass().getSimpleName() + " onCreate");

		// The background is applied on creation and again on every resume.
		applyBackground();
	};

	@Override
	protected void onDestroy() {
		getLogger().log(getClass().getSimpleName() + " onDestroy");

		super.onDestroy();
	}

	@Override
	protected void onStart() {
		getLogger().log(getClass().getSimpleName() + " onStart");

		super.onStart();
	}

	@Override
	protected void onStop() {
		getLogger().log(getClass().getSimpleName() + " onStop");

		super.onStop();
	}

	@Override
	public void onBackPressed() {
		getLogger().log(getClass().getSimpleName() + " onBackPressed");

		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();

		applyBackground();
	}

	protected abstract void applyBackground();

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		final String workaroundKey = "WORKAROUND_FOR_BUG_19917_KEY";
		final String workaroundValue = "WORKAROUND_FOR_BUG_19917_VALUE";
		// A state bundle is only given a placeholder entry when nothing else was saved, so an
		// empty bundle is never handed back.
		if (outState.isEmpty()) {
		    // Workaround for Android bug 19917
		    outState.putString(workaroundKey, workaroundValue);
		}
	}

	/**
	 * Checks if hideable dialog with given id should be shown
	 * 
	 * @param id Id of dialog to check
	 * @return True if this dialog should be shown, otherwise false
	 */
	protected final boolean shouldShowDialog(int id) {
		// Each dialog id is stored as a string key; an id never saved counts as "show", so dialogs
		// appear until explicitly hidden.
		SharedPreferences prefs = this.getSharedPreferences("dialogPreferences", Context.MODE_PRIVATE);
		return prefs.getBoolean(String.valueOf(id), true);
	}

	/**
	 * Saves whether hideable dialog with given id should be shown
	 */
	static void setShouldShowDialog(BaseActivity activity, int id, boolean show) {
		activity.getSharedPreferences("dialogPreferences", Context.MODE_PRIVATE).edit()
				.putBoolean(String.valueOf(id), show).commit();
	}

	/**
	 * Create "hideable" dialog - dialog with "don't show this again" checkbox
	 * 
	 * @param id Id of dialog - will be used when checking if dialog should be shown
	 * @param title Dialog title
	 * @param message Dialog message
	 * @param continueListener Listener that will be invoked on clicking continue button
	 * @param showCancel If true then dialog will have cancel button
	 * @return Created dialog
	 */
	protected final Dialog createHideableDialog(int id, String title, String message,
			DialogInterface.OnClickListener continueListener, boolean showCancel) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.hideable_dialog, null);
		CheckBox dontShowAgainCheckbox = (CheckBox) view.findViewById(R.id.hideabledialog_dont_show_checkbox);
		// The checkbox listener gets this activity and the dialog id, so ticking it is tied to
		// that id.
		dontShowAgainCheckbox.setOnCheckedChangeListener(new BaseCheckListener(this, id));

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.hideabledialog_continue, continueListener);
		// Without showCancel the only button is Continue.
		if (showCancel)
			builder.setNegativeButton(R.string.hideabledialog_cancel, null);
		return builder.create();
	}

	@Override
	protected List createDefaultAdsData() {
		final List result = new ArrayList();
		result.add(new DefaultAppData(0, "", AppData.Type.MARKET, "market://details?id=com.example.tattoo.two", R.drawable.tattoo, R.string.tattoo_ad));
		return result;
	};
}
