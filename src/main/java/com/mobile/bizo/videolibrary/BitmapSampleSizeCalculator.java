/*
 * Chooses a BitmapFactory sample size from an image's full pixel width and height.
 */
package com.mobile.bizo.videolibrary;

public interface BitmapSampleSizeCalculator
{
    int calculateSampleSize(int bitmapWidth, int bitmapHeight);
}
