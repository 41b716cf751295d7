// Stand-in for the Facebook SDK's graph object proxy handler (the SDK is not available here).
package com.facebook.b;

import java.lang.reflect.Method;

/**
 * Answers every call on the proxy through h.a(method, args).
 */
final class f extends h
{
	f(Object target)
	{
		super(target);
	}

	@Override
	public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		return a(method, args);
	}
}
