// Stand-in for the Facebook SDK's FacebookGraphObjectException (the SDK is not available here).
package com.facebook;

/**
 * Thrown when a graph object proxy meets a method it cannot answer.
 */
public class FacebookGraphObjectException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public FacebookGraphObjectException(String message)
	{
		super(message);
	}
}
