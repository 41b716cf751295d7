package com.mobile.bizo.videolibrary;

import android.view.View;

/**
 * Jumps playback 5 seconds back, refreshes the progress bar and keeps the controls visible for 3
 * seconds.
 */
final class RewindClickListener implements View.OnClickListener
{
	private VideoControllerView controller;

	RewindClickListener(VideoControllerView controller)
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
			// For example, at 12000 ms it seeks to 7000 ms.
			long newPosition = position - 5000;

			controller.player.seekTo((int)newPosition);

			controller.setProgress();
			controller.show(3000);
		}
	}
}
