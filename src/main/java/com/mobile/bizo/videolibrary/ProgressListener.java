/*
 * Receives progress as an amount done and the total it is measured against.
 */
package com.mobile.bizo.videolibrary;

public interface ProgressListener
{
    void onProgress(float extracted, float duration);
}
