/*
 * Rating listener that marks the editor as rated for high ratings. Lower ratings leave its state
 * unchanged.
 */
package com.mobile.bizo.videolibrary;

import com.mobile.bizo.rating.OnRateListener;

final class RateListener implements OnRateListener
{
	private VideoEditor editor;

	RateListener(VideoEditor editor)
	{
		super();
		this.editor = editor;
	}

	@Override
	public final void onRate(int rating, boolean rated)
	{
		// React only to ratings above 3 stars.

		if(rating > 3)
		{
			editor.setRated(true);
		}
	}
}
