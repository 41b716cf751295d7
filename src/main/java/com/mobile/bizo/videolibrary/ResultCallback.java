/*
 * Receives status updates for a video path, followed by a final result object.
 */
package com.mobile.bizo.videolibrary;

public interface ResultCallback
{
    void onStatus(String videoPath, boolean internal, Object result);
    
    void onResult(Object result);
}
