package com.bradedor.android;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public final class a
{
	private b a;
	private String c;
	private boolean d;
	private boolean b_3;
	private final List lines = new ArrayList();

	/**
	 * Level per method: a ERROR, b WARNING, c DEBUG, d INFO, e VERBOSE.
	 */
	public final void a(String message)
	{
		a(message, AndroidLevel.a);
	}

	public final void b(String message)
	{
		a(message, Level.WARNING);
	}

	public final void c(String message)
	{
		a(message, AndroidLevel.b);
	}

	public final void d(String message)
	{
		a(message, Level.INFO);
	}

	public final void e(String message)
	{
		a(message, AndroidLevel.c);
	}

	private void a(String message, Level level)
	{
		if (d)
		{
			// Applies to both branches below. A null c prints as "ip:null".
			message = "ip:" + c + ", " + message;
		}
		if (b_3)
		{
			a.publish(new LogRecord(level, message));
		}
		else
		{
			Object logLine = b.a(new Date(), message, level);
			lines.add(logLine);
		}
	}

	/**
	 * Always throws, so instances cannot be copied through clone().
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException
	{
		throw new CloneNotSupportedException();
	}
}
