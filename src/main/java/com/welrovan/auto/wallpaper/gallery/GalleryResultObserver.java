/*
 * Reacts to observed data in three ways, picked by mode. Mode 0 either finishes
 * GallerySetupActivity or asks for storage permission. Mode 1 passes new Artwork to the shortcut
 * controller, and other modes pass a Source to SourceManager. The target must be of the type cast
 * in its branch.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.welrovan.auto.wallpaper.room.Artwork;
import com.welrovan.auto.wallpaper.room.Source;
import com.welrovan.auto.wallpaper.shortcuts.ArtworkInfoShortcutController;
import com.welrovan.auto.wallpaper.sources.SourceManager;

import java.util.List;

public final class GalleryResultObserver implements Observer
{
	public final int mode;
	public final Object target;

	public GalleryResultObserver(Object target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onChanged(Object data)
	{
		switch(mode)
		{
			case 0:
			{
				GallerySetupActivity activity = (GallerySetupActivity) target;
				List list = (List) data;
				// A null list counts as zero chosen photos.
				int count = list != null ? list.size() : 0;
				// Without chosen photos the storage permission is needed before setup can finish
				if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && count <= 0)
				{
					// The activity is not finished here, so it stays open while the permission
					// request is shown.
					ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, GallerySetupActivity.REQUEST_READ_STORAGE);
				}
				else
				{
					// Reached when permission is granted or at least one photo is chosen. For
					// example, a list of 2 with permission denied still finishes with RESULT_OK.
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
				break;
			}
			case 1:
				ArtworkInfoShortcutController.onArtworkChanged((ArtworkInfoShortcutController) target, (Artwork) data); break;
			default:
				SourceManager.onSourceChanged((SourceManager) target, (Source) data);
		}
	}
}
