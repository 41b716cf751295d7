/*
 * Sample size calculator that returns the same configured value for every image, whatever its
 * dimensions.
 */
package com.mobile.bizo.videolibrary;

final class FixedSampleSizeCalculator implements BitmapSampleSizeCalculator
{
	private int sampleSize;

	public FixedSampleSizeCalculator(int sampleSize)
	{
		this.sampleSize = sampleSize;
	}

	@Override
	public final int calculateSampleSize(int width, int height)
	{
		return sampleSize;
	}
}
