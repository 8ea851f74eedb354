/*
 * Toggles selection of the tapped photo in the gallery grid. It stores the holder's adapter
 * position on the activity and passes the item id at that position to the selection controller.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class GalleryItemClickListener implements View.OnClickListener
{
	public final GallerySettingsActivity.GalleryAdapter adapter;
	public final GallerySettingsActivity.PhotoViewHolder viewHolder;

	public GalleryItemClickListener(GallerySettingsActivity.GalleryAdapter adapter, GallerySettingsActivity.PhotoViewHolder viewHolder)
	{
		this.adapter = adapter;
		this.viewHolder = viewHolder;
	}

	@Override
	public final void onClick(View view)
	{
		adapter.activity.clickedPosition = viewHolder.getAdapterPosition();
		// getAdapterPosition gives NO_POSITION when the item has been removed or is waiting for
		// layout. The toggle is then skipped, but clickedPosition still holds NO_POSITION.
		if (adapter.activity.clickedPosition != RecyclerView.NO_POSITION)
		{
			adapter.activity.selectionController.toggle(adapter.getItemId(adapter.activity.clickedPosition));
		}
	}
}
