/*
 * Broadcast receiver that marks the player inactive on any broadcast it receives, whatever the
 * intent's action.
 */
package com.mobile.bizo.videolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class VideoPlayerReceiver extends BroadcastReceiver
{
	private VideoPlayer player;

	VideoPlayerReceiver(VideoPlayer player)
	{
		super();
		this.player = player;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		player.active = false;
	}
}
