// Stand-in for a view listener interface of the Facebook Audience Network SDK (the SDK is not available here).
package com.facebook.ads.internal.view;

/**
 * Receives one int value.
 */
public interface x
{
	void a(int value);
}
