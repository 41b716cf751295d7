/*
 * Play button listener that starts the controller's player, and does nothing while no player is
 * attached.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class ControllerPlayClickListener implements View.OnClickListener
{
	private VideoControllerView controller;

	ControllerPlayClickListener(VideoControllerView controller)
	{
		super();
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		if(controller.player != null)
		{
			controller.player.play();
		}
	}
}
