/*
 * Sends messages at five levels through one private method. That method may put the stored ip in
 * front of the message. It then either publishes a LogRecord to the handler or stores a formatted
 * line in the in-memory list, chosen by useHandler.
 */
package com.bradedor.android;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class Logger
{
	private AndroidHandler handler;
	private String ip;
	private boolean logIp;
	private boolean useHandler;
	/**
	 * Filled only while useHandler is false, one formatted entry per logged message.
	 */
	private final List lines = new ArrayList();

	public final void error(String message)
	{
		log(message, AndroidLevel.ERROR);
	}

	public final void warning(String message)
	{
		log(message, Level.WARNING);
	}

	public final void debug(String message)
	{
		log(message, AndroidLevel.DEBUG);
	}

	public final void info(String message)
	{
		log(message, Level.INFO);
	}

	public final void verbose(String message)
	{
		log(message, AndroidLevel.VERBOSE);
	}

	private void log(String message, Level level)
	{
		if (logIp)
		{
			// Applies to both branches below. A null ip prints as "ip:null".
			message = "ip:" + ip + ", " + message;
		}
		if (useHandler)
		{
			// With useHandler set, handler must already be non-null, or this call throws
			// NullPointerException.
			handler.publish(new LogRecord(level, message));
		}
		else
		{
			Object logLine = AndroidHandler.formatLine(new Date(), message, level);
			lines.add(logLine);
		}
	}

	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}
}
