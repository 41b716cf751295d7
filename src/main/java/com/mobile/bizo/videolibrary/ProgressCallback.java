/*
 * Receives progress as a fraction, where 1 means done.
 */
package com.mobile.bizo.videolibrary;

public interface ProgressCallback
{    
	void onFraction(float fraction);
}
