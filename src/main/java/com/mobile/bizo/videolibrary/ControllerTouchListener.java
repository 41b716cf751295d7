/*
 * Toggles the player's controller on each touch of the container.
 */
package com.mobile.bizo.videolibrary;

import android.view.MotionEvent;
import android.view.View;

final class ControllerTouchListener implements View.OnTouchListener {

	private VideoPlayer player;

	ControllerTouchListener(VideoPlayer player) {
		this.player = player;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (player.controller.isShowing()) {
			player.controller.hide();
		} else {
			player.controller.show();
		}
		// Returning false leaves the event unconsumed, so the container's own touch handling still
		// runs.
		return false;
	}
	
}
