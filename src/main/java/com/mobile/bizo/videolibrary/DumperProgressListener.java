/*
 * Adds each progress step to the dumper's running processed seconds, then reports that total
 * against the dumper's duration to its listener, if one is set.
 */
package com.mobile.bizo.videolibrary;

final class DumperProgressListener implements DeltaProgressListener
{
	private BatchFrameDumper dumper;

	DumperProgressListener(BatchFrameDumper dumper)
	{
		super();
		this.dumper = dumper;
	}

	@Override
	public final void onProgressUpdate(float newProgress, float oldProgress)
	{
		// Only the delta is added: a step from 2.0 to 3.5 adds 1.5.
		dumper.processedSeconds = dumper.processedSeconds + newProgress - oldProgress;

		if(dumper.progressListener != null)
		{
			dumper.progressListener.onProgress(dumper.processedSeconds, dumper.getDuration());
		}
	}
}
