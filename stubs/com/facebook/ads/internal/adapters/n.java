// Stand-in for an adapter listener class of the Facebook Audience Network SDK (the SDK is not available here).
package com.facebook.ads.internal.adapters;

/**
 * Told through a() when the adapter is ready.
 */
public abstract class n
{
	public abstract void a();
}
