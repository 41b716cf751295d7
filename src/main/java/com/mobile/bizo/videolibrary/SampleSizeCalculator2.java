package com.mobile.bizo.videolibrary;

/**
 * Returns the BitmapFactory inSampleSize for an image of the given size.
 */
public interface SampleSizeCalculator2
{
    int calculateSampleSize(int bitmapWidth, int bitmapHeight);
}
