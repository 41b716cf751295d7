// Stand-in for an adapter helper class of the Facebook Audience Network SDK (the SDK is not available here).
package com.facebook.ads.internal.adapters;

/**
 * Called through a(); b() answers a yes-or-no question about the adapter.
 */
public abstract class k
{
	public abstract void a();

	public abstract boolean b();
}
