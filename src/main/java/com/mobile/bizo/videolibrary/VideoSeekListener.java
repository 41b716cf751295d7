/*
 * Seek bar listener for the video controller. While the user drags, it stops the periodic progress
 * refresh and seeks as the thumb moves. Afterwards it restarts the refresh.
 */
package com.mobile.bizo.videolibrary;

import android.widget.SeekBar;

final class VideoSeekListener implements SeekBar.OnSeekBarChangeListener
{
	private VideoControllerView controller;

	VideoSeekListener(VideoControllerView controller)
	{
		super();
		this.controller = controller;
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		// 3600000 ms is one hour, which keeps the controls up for the whole drag.
		controller.show(3600000);

		controller.dragging = true;

		controller.handler.removeMessages(ControllerHandler.MESSAGE_UPDATE_PROGRESS);
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(controller.player != null && fromUser)
		{
			// Progress runs from 0 to 1000: with a duration of 90000 ms, a progress of 250 gives
			// 22500 ms. The long arithmetic avoids int overflow.
			long newPosition = ((long)controller.player.getDuration() * progress) / 1000L;

			controller.player.seekTo((int)newPosition);

			if(controller.currentTimeView != null)
			{
				controller.currentTimeView.setText(controller.formatTime((int)newPosition));
			}
		}
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		controller.dragging = false;

		controller.setProgress();
		controller.updateControls();

		controller.show(3000);

		// dragging is cleared first, so the handler reschedules itself from this message.
		controller.handler.sendEmptyMessage(ControllerHandler.MESSAGE_UPDATE_PROGRESS);
	}
}
