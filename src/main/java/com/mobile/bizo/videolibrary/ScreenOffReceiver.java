/*
 * Broadcast receiver that sets the chooser's screenWasOn flag to false on every broadcast it
 * receives, whatever the intent holds.
 */
package com.mobile.bizo.videolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * {@link BroadcastReceiver} that clears the {@link FrameChooser#screenWasOn} flag
 */
final class ScreenOffReceiver extends BroadcastReceiver {
	private FrameChooser chooser;

	ScreenOffReceiver(FrameChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		chooser.screenWasOn = false;
	}
}
