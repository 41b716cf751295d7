// Stand-in for a type of the Facebook Audience Network SDK that com.facebook.ads.t tests for (the SDK is not available here).
package com.facebook.ads;

/**
 * A kind of ad object; it declares nothing.
 */
public interface i
{
}
