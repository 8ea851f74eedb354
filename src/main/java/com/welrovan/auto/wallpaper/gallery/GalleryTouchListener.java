/*
 * Copies the adapter position and touch coordinates of every touch on a photo into the gallery
 * activity, without consuming the event.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.view.MotionEvent;
import android.view.View;

public final class GalleryTouchListener implements View.OnTouchListener
{
	public final GallerySettingsActivity.GalleryAdapter adapter;
	public final GallerySettingsActivity.PhotoViewHolder viewHolder;

	public GalleryTouchListener(GallerySettingsActivity.GalleryAdapter adapter, GallerySettingsActivity.PhotoViewHolder viewHolder)
	{
		this.adapter = adapter;
		this.viewHolder = viewHolder;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent mev)
	{
		// Remembers where the photo was last touched
		if (mev.getActionMasked() != MotionEvent.ACTION_CANCEL)
		{
			adapter.activity.lastTouchPosition = viewHolder.getAdapterPosition();
			// Coordinates are relative to the touched view and truncated toward zero, so 12.7
			// becomes 12.
			adapter.activity.lastTouchX = (int) mev.getX();
			adapter.activity.lastTouchY = (int) mev.getY();
		}
		// Returning false lets the click listener still receive the touch.
		return false;
	}
}
