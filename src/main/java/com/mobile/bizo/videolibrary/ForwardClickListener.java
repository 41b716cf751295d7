package com.mobile.bizo.videolibrary;

import android.view.View;

/**
 * Steps playback forward 15 seconds.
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
			int duration = controller.player.getCurrentPosition();
			// The long addition avoids int overflow before the cast.
			long newDuration = duration + (long)15000;

			controller.player.seekTo((int)newDuration);

			controller.setProgress();
			controller.show(3000);
		}
	}
}
