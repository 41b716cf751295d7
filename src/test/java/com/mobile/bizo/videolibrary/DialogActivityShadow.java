package com.mobile.bizo.videolibrary;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * Host fix, registered in robolectric.properties: Robolectric's showDialog calls only
 * onCreateDialog(int) and prepares a dialog once, while Android calls onCreateDialog(int, Bundle)
 * and onPrepareDialog on every show. The app's screens override the Bundle forms.
 */
@Implements(Activity.class)
public class DialogActivityShadow extends ShadowActivity {
	@RealObject
	private Activity activity;

	@Override
	@Implementation
	protected boolean showDialog(int id, Bundle args) {
		// Reuses ShadowActivity's own dialog map, so getDialogById in the tests finds the dialogs
		// made here.
		Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
		ReflectionHelpers.setField(ShadowActivity.class, this, "lastShownDialogId", id);
		Dialog dialog = dialogs.get(id);
		// A dialog is created once per id and then kept. A null from onCreateDialog shows nothing
		// and caches nothing, so the next call tries again.
		if (dialog == null) {
			dialog = ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
					ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
			if (dialog == null) {
				return false;
			}
			dialogs.put(id, dialog);
		}
		// Prepare runs before every show, as on a device, so a reused dialog gets the new args.
		ReflectionHelpers.callInstanceMethod(activity, "onPrepareDialog", ClassParameter.from(int.class, id),
				ClassParameter.from(Dialog.class, dialog), ClassParameter.from(Bundle.class, args));
		dialog.show();
		return true;
	}
}
