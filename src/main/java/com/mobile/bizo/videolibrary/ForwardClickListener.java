package com.mobile.bizo.videolibrary;

import android.view.View;

/**
 * Skips playback 15 seconds ahead, refreshes the progress bar and keeps the controls visible for 3
 * seconds.
 */
final class ForwardClickListener implements View.OnClickListener
{
	private VideoControllerView controller;

	ForwardClickListener(VideoControllerView controller)
	{
		super();
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		if(controller.player != null)
		{
			int position = controller.player.getCurrentPosition();
			// For example, at 42000 ms it seeks to 57000 ms.
			long newPosition = position + 15000L;

			controller.player.seekTo((int)newPosition);

			controller.setProgress();
			controller.show(3000);
		}
	}
}
