package com.mobile.bizo.videolibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * {@link BroadcastReceiver} that clears the {@link FrameChooser#screenWasOn} flag
 */
final class ResumeReceiver extends BroadcastReceiver {
	private FrameChooser chooser;

	ResumeReceiver(FrameChooser chooser) {
		this.chooser = chooser;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Runs on the broadcast this receiver is registered for; it holds the chooser it was
		// created with.
		chooser.screenWasOn = false;
	}
}
