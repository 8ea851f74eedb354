/*
 * Serves two roles. It lays out window insets either for the gallery photo grid or for a nested
 * view, picked by mode. It also passes multi-selection changes on to GallerySettingsActivity. For
 * that selection callback the target must be the activity, whatever the mode.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.welrovan.auto.wallpaper.util.MultiSelectionController;
import com.welrovan.oreo.R;

public final class GalleryInsetsListener implements OnApplyWindowInsetsListener, MultiSelectionController.Callbacks
{
	public final int mode;
	public final KeyEvent.Callback target;

	public GalleryInsetsListener(KeyEvent.Callback target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onSelectionChanged(boolean inSelectionMode, boolean fromUserInteraction)
	{
		GallerySettingsActivity.updateSelectionMode((GallerySettingsActivity) target, inSelectionMode);
	}

	@Override
	public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat inset)
	{
		switch(mode)
		{
			case 0:
			{
				// Pads the photo grid by the grid spacing plus the system insets, with room for the FAB at the bottom
				GallerySettingsActivity activity = (GallerySettingsActivity) target;
				int spacing = activity.getResources().getDimensionPixelSize(R.dimen.gallery_chosen_photo_grid_spacing);
				int left = inset.getSystemWindowInsetLeft() + spacing;
				int right = inset.getSystemWindowInsetRight() + spacing;
				int bottomInset = inset.getSystemWindowInsetBottom();
				// The top system inset is folded into the bottom padding, and the top edge gets
				// only the grid spacing. For example, top 24, bottom 48 and spacing 4 give a top
				// of 4 and a bottom of 76 plus the FAB space.
				int bottom = inset.getSystemWindowInsetTop() + bottomInset + spacing;
				ViewCompat.onApplyWindowInsets(view, inset.replaceSystemWindowInsets(left, spacing, right,
						activity.getResources().getDimensionPixelSize(R.dimen.gallery_fab_space) + bottom));
				break;
			}
			default:
				// Passes only the horizontal insets on to the target view
				ViewCompat.dispatchApplyWindowInsets((View) target, inset.replaceSystemWindowInsets(
						inset.getSystemWindowInsetLeft(), 0, inset.getSystemWindowInsetRight(), 0));
		}
		// Both modes return the insets they received unchanged. The replaced values reach only the
		// view they were applied or dispatched to.
		return inset;
	}
}
