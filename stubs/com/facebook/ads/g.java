// Stand-in for an interface of the Facebook Audience Network SDK that VideoPlayer implements (the SDK is not available here).
package com.facebook.ads;

/**
 * Marks a listener of ad events; it declares nothing.
 */
public interface g
{
}
