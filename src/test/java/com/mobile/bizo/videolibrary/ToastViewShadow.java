package com.mobile.bizo.videolibrary;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Host fix, registered in robolectric.properties: on Android a text toast of an app that targets
 * SDK 22 has a view (RangeChangeListener reads it); Robolectric's toasts have none.
 */
@Implements(Toast.class)
public class ToastViewShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		// Builds the toast through Robolectric, so its text stays readable from ShadowToast.
		Toast toast = ShadowToast.makeText(context, text, duration);
		toast.setView(new TextView(context));
		return toast;
	}

	@Implementation
	protected static Toast makeText(Context context, int resId, int duration) {
		// Routing through the text overload gives resource-id toasts the same TextView.
		return makeText(context, context.getString(resId), duration);
	}
}
