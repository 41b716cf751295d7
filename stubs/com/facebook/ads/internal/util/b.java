// Stand-in for a utility class of the Facebook Audience Network SDK that names action kinds (the SDK is not available here).
package com.facebook.ads.internal.util;

/**
 * Holds the enum of action kinds.
 */
public final class b
{
	/**
	 * The kinds of action an ad click can perform.
	 */
	public enum a
	{
		OPEN_LINK
	}
}
