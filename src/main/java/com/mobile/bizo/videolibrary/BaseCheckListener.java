package com.mobile.bizo.videolibrary;

import android.widget.CompoundButton;

/**
 * Reports a check change to the activity with the inverted checked state.
 */
final class BaseCheckListener implements CompoundButton.OnCheckedChangeListener
{
	private final int checkId;

    private BaseActivity activity;

	BaseCheckListener(BaseActivity activity, int checkId)
	{
		super();
		this.activity = activity;
		this.checkId = checkId;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean checked)
	{
		BaseActivity.setShouldShowDialog(activity, checkId, !checked);
	}
}
