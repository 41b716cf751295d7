/*
 * Adds three java.util.logging levels: ERROR (950) sits between WARNING and SEVERE, DEBUG (850)
 * between INFO and WARNING, and VERBOSE is 0.
 */
package com.bradedor.android;

import java.util.logging.Level;

class AndroidLevel extends Level
{

	private AndroidLevel(String name, int value)
	{
		super(name, value);
	}

	public static Level ERROR = new AndroidLevel("ERROR", 950);
	public static Level DEBUG = new AndroidLevel("DEBUG", 850);
	public static Level VERBOSE = new AndroidLevel("VERBOSE", 0);
}
