// Stand-in for the bradedor logging library's log handler (the library is not available here).
package com.bradedor.android;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Writes log records to android.util.Log and formats single log lines.
 */
public final class AndroidHandler extends Handler
{
	private static final String TAG = AndroidHandler.class.getSimpleName();

	/**
	 * One line: the time, the level's name and the message.
	 */
	static Object formatLine(Date date, String message, Level level)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(date) + " " + level.getName() + ": "
				+ message;
	}

	/**
	 * The level picks the Log priority: ERROR and SEVERE error, WARNING warn, DEBUG debug, INFO
	 * info, anything lower verbose.
	 */
	@Override
	public void publish(LogRecord record)
	{
		int value = record.getLevel().intValue();
		int priority;
		if (value >= AndroidLevel.ERROR.intValue())
			priority = Log.ERROR;
		else if (value >= Level.WARNING.intValue())
			priority = Log.WARN;
		else if (value >= AndroidLevel.DEBUG.intValue())
			priority = Log.DEBUG;
		else if (value >= Level.INFO.intValue())
			priority = Log.INFO;
		else
			priority = Log.VERBOSE;
		Log.println(priority, TAG, record.getMessage());
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void close()
	{
	}
}
