// Stand-in for the Facebook SDK's graph object base interface (the SDK is not available here).
package com.facebook.b;

/**
 * The base of graph object interfaces; it declares nothing.
 */
public interface c
{
}
