/*
 * Reacts to an observed change in one of two ways, picked by mode: it refreshes the options menu
 * of a GallerySettingsActivity, or it passes the new Source to NextArtworkTileService.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.content.ContextWrapper;

import androidx.lifecycle.Observer;

import com.welrovan.auto.wallpaper.quicksettings.NextArtworkTileService;
import com.welrovan.auto.wallpaper.room.Source;

public final class GalleryChangeObserver implements Observer
{
	public final int mode;
	public final ContextWrapper context;

	public GalleryChangeObserver(ContextWrapper context, int mode)
	{
		this.mode = mode;
		this.context = context;
	}

	@Override
	public final void onChanged(Object value)
	{
		switch(mode)
		{
			case 0:
				((GallerySettingsActivity) context).supportInvalidateOptionsMenu(); break;
			default:
				// Both the context and the value are cast here, so any mode other than 0 needs a
				// tile service and a Source.
				NextArtworkTileService.onSourceChanged((NextArtworkTileService) context, (Source) value);
		}
	}
}
