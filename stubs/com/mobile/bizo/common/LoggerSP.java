// Stand-in for the maker's common library's LoggerSP (the library is not available here).
package com.mobile.bizo.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Keeps the newest lines of a log in a SharedPreferences file: line n goes under the key
 * String.valueOf(n % max), and "count" holds how many lines were ever logged.
 */
public class LoggerSP {
	private static final String COUNT_KEY = "count";

	private final SharedPreferences prefs;
	private final int max;

	public LoggerSP(Context context, String prefsName, int max) {
		this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		this.max = max;
	}

	/**
	 * Stores the message with the current time, replacing the oldest line once max lines are kept.
	 */
	public synchronized void log(String message) {
		int count = prefs.getInt(COUNT_KEY, 0);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		prefs.edit().putString(String.valueOf(count % max), time + " " + message).putInt(COUNT_KEY, count + 1).commit();
	}
}
