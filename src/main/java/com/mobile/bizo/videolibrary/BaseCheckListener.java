/*
 * Checkbox listener that stores, for one dialog id, whether the activity should show that dialog
 * again.
 */
package com.mobile.bizo.videolibrary;

import android.widget.CompoundButton;

final class BaseCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private final int dialogId;

    private BaseActivity activity;

	BaseCheckListener(BaseActivity activity, int dialogId)
	{
		super();
		this.activity = activity;
		this.dialogId = dialogId;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean checked)
	{
		// The flag is inverted: a checked box means the dialog should no longer be shown.
		BaseActivity.setShouldShowDialog(activity, dialogId, !checked);
	}
}
