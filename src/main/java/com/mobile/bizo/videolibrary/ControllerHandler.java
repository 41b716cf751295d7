/*
 * Message loop for the video controller. It hides the controller on a fade-out message, and
 * refreshes its progress about once per second while it stays visible, playing and undragged.
 */
package com.mobile.bizo.videolibrary;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class ControllerHandler extends Handler
{
	final static int MESSAGE_FADE_OUT = 1;
	final static int MESSAGE_UPDATE_PROGRESS = 2;

	/**
	 * Weak, so pending messages do not keep the controller view alive.
	 */
	private final WeakReference viewRef;

	ControllerHandler(VideoControllerView controller)
	{
		super();
		viewRef = new WeakReference(controller);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		VideoControllerView controller = (VideoControllerView)viewRef.get();

		if(controller == null || controller.player == null)
		{
			return;
		}

		switch(msg.what)
		{
			case MESSAGE_FADE_OUT:

				controller.hide();

				break;

			case MESSAGE_UPDATE_PROGRESS:

				int position = controller.setProgress();

				if(!controller.dragging && controller.showing && controller.player.isPlaying())
				{
					msg = obtainMessage(MESSAGE_UPDATE_PROGRESS);

					// Aligns the next refresh to the next whole second: at 2350 ms it fires 650 ms
					// later.
					sendMessageDelayed(msg, 1000 - (position % 1000));
				}

				break;
		}
	}
}
