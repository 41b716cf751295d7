/*
 * Opens a chooser for an email to the app's contact address, with a subject made of the app label
 * in brackets and a space, e.g. "[Label] ". The message/rfc822 type targets email apps, and if no
 * activity can take the chooser, a short toast is shown instead.
 */
package com.mobile.bizo.videolibrary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

final class EmailClickListener implements View.OnClickListener {

	private AboutActivity activity;

	EmailClickListener(AboutActivity activity) {
		this.activity = activity;
	}
	
	  @Override
	  public final void onClick(View v) {
	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    emailIntent.setType("message/rfc822");
	    // EXTRA_EMAIL expects an array of addresses; it holds a single one here.
	    emailIntent.putExtra(Intent.EXTRA_EMAIL,
	        new String[] { ((VideoLibraryApp)activity.getApplication()).getContactEmail() });

	    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
	        "[" + activity.getString(activity.getApplicationInfo().labelRes) + "] ");

	    try {
	      activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	    } catch (ActivityNotFoundException ex) {
	      Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }
	  }
	
}
