/*
 * A Runnable that carries a target and one argument, and by mode hands them to one of six actions.
 * These are: inserting chosen photos into the gallery database, updating an artwork shortcut,
 * delivering loaded icons, delivering loaded list items, delivering a billing purchase, or
 * refreshing the all-apps container. Each branch casts the target and argument, so their types
 * must match the mode.
 */
package com.welrovan.auto.wallpaper.gallery;

import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.shortcuts.ArtworkInfoShortcutController;
import com.welrovan.editlib.ChangeIconSelectActivity;
import com.torrovex.ad.billing.PrimeActivity;
import com.torrovex.launcher.allapps.AllAppsContainerView;
import com.torrovex.launcher.allapps.horizontal.AppsCustomizePagedView;

import java.util.ArrayList;

import artwork.ArtworkListUpdater;

public final class GalleryTask implements Runnable
{
	public final int mode;
	public final Object target;
	public final Object argument;

	public GalleryTask(Object target, Object argument, int mode)
	{
		this.mode = mode;
		this.target = target;
		this.argument = argument;
	}

	@Override
	public final void run()
	{
		switch(mode)
		{
			case 0:
			{
				GallerySettingsActivity activity = (GallerySettingsActivity) target;
				// The raw ArrayList goes straight to insertChosenPhotos, with the activity also
				// passed as context.
				GalleryDatabase.getInstance(activity).chosenPhotoDao().insertChosenPhotos(activity, (ArrayList) argument);
				break;
			}
			case 1:
				ArtworkInfoShortcutController.updateShortcut((ArtworkInfoShortcutController) target, (Artwork) argument); break;
			case 2:
				ChangeIconSelectActivity.onIconsLoaded((ChangeIconSelectActivity) target, (ArrayList) argument); break;
			case 3:
				ArtworkListUpdater.onItemsLoaded((ArtworkListUpdater) target, (ArrayList) argument); break;
			case 4:
				PrimeActivity.onBillingUpdate((PrimeActivity) target, (com.android.billingclient.api.Purchase) argument); break;
			default:
			{
				AllAppsContainerView container = (AllAppsContainerView) target;
				container.updateMostApps();
				// true is passed through with the new-install list, and the same flag is later
				// given to updateSuggestAppInfos.
				container.mApps.setNewInstallAppsComponents((ArrayList) argument, true);
				// Only the horizontal drawer has a paged view to update, and the update is skipped
				// while that view is null.
				if (AllAppsContainerView.mIsHorizontalDrawer)
				{
					AppsCustomizePagedView pagedView = container.mAppsCustomizePagedView;
					if (pagedView != null)
					{
						pagedView.updateSuggestAppInfos(container.mApps.getPredictedApps(), true);
					}
				}
			}
		}
	}
}
