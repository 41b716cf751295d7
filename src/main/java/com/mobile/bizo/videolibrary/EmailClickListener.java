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
		AboutActivity me = activity;
	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    emailIntent.setType("message/rfc822");
	    emailIntent.putExtra(Intent.EXTRA_EMAIL,
	        new String[] { ((VideoLibraryApp)me.getApplication()).getContactEmail() });

	    // The subject line is the app label in brackets, followed by a space.
	    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
	        "[" + me.getString(me.getApplicationInfo().labelRes) + "] ");

	    try {
	      me.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	    } catch (ActivityNotFoundException ex) {
	      Toast.makeText(me, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
	    }
	  }
	
}
