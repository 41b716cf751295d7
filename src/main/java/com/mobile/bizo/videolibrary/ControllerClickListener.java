/*
 * Hands each controller button click to the controller, then shows the controller again with
 * show(3000) so it stays up after the click.
 */
package com.mobile.bizo.videolibrary;

import android.view.View;

final class ControllerClickListener implements View.OnClickListener {

	private VideoControllerView controller;

	ControllerClickListener(VideoControllerView controller) {
		this.controller = controller;
	}
	
	@Override
	public final void onClick(View v) {
		this.controller.handleButtonClick(v);
		this.controller.show(3000);
	}
	
}
