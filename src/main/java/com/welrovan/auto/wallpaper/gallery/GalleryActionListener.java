/*
 * Forwards a view click to one of two static handlers on GallerySettingsActivity, picked by the
 * mode given at construction.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

public final class GalleryActionListener implements View.OnClickListener
{
	public final int mode;
	public final GallerySettingsActivity activity;

	public GalleryActionListener(GallerySettingsActivity activity, int mode)
	{
		this.mode = mode;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Mode 0 runs the primary handler, and every other value, negative ones included, runs the
		// secondary handler.
		switch(mode)
		{
			case 0:
				GallerySettingsActivity.onPrimaryButtonClick(activity); break;
			default:
				GallerySettingsActivity.onSecondaryButtonClick(activity);
		}
	}
}
