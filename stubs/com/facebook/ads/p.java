// Stand-in for the Facebook Audience Network SDK's ad class whose fields q, r and t read (the SDK is not available here).
package com.facebook.ads;

import com.facebook.ads.internal.view.x;

/**
 * Holds the values q, r and t read; nothing here sets them.
 */
final class p
{
	/**
	 * Receives the owner's values in r; it does nothing with them.
	 */
	static final class Target
	{
		void a(boolean value)
		{
		}

		void a(int value)
		{
		}

		void a(String value)
		{
		}

		void b(boolean value)
		{
		}

		void c(boolean value)
		{
		}

		void a()
		{
		}
	}

	x d;
	boolean e;
	Target g;
	int j;
	boolean k;
	boolean l;
	private String f;
	private Object h;
	private Object m;

	static String access$2700(p owner)
	{
		return owner.f;
	}

	static Object access$3000(p owner)
	{
		return owner.h;
	}

	static Object access$1500(p owner)
	{
		return owner.m;
	}
}
