// Stand-in for the Facebook Audience Network SDK's AdError (the SDK is not available here).
package com.facebook.ads;

/**
 * Why an ad could not be loaded.
 */
public class AdError
{
	private final String message;

	public AdError(String message)
	{
		this.message = message;
	}

	public String getErrorMessage()
	{
		return message;
	}
}
