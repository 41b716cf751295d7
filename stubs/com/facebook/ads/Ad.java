// Stand-in for the Facebook Audience Network SDK's Ad interface (the SDK is not available here).
package com.facebook.ads;

/**
 * An ad handed to the listener callbacks.
 */
public interface Ad
{
}
