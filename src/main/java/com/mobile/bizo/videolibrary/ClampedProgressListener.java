/*
 * Turns the extracted amount into a fraction of the total duration, capped at 1, and passes it to
 * an optional callback. The previous value is ignored.
 */
package com.mobile.bizo.videolibrary;

final class ClampedProgressListener implements DeltaProgressListener
{
	private final float duration;

	private final ProgressCallback callback;

	ClampedProgressListener(float duration, ProgressCallback callback)
	{
		super();
		this.duration = duration;
		this.callback = callback;
	}

	@Override
	public final void onProgressUpdate(float extracted, float previous)
	{
		// For example, 12 extracted over a duration of 10 gives 1.2, which is reported as 1.0.
		float currentFraction = Math.min(1.0f, extracted / duration);

		if(callback != null)
		{
			callback.onFraction(currentFraction);
		}
	}
}
