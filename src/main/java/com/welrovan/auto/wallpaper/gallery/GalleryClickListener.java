/*
 * Handles two click actions, picked by mode, and the target must match the mode. Mode 0 opens the
 * system app-details screen for the gallery settings activity's own package. Any other mode
 * launches WidgetWeatherActivity from a clock widget and then reports the click back to that
 * activity.
 */
package com.welrovan.auto.wallpaper.gallery;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.weather.widget.LiuDigtalClock;
import com.weather.widget.WidgetWeatherActivity;

public final class GalleryClickListener implements View.OnClickListener
{
	public final int mode;
	public final KeyEvent.Callback target;

	public GalleryClickListener(KeyEvent.Callback target, int mode)
	{
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onClick(View view)
	{
		switch(mode)
		{
			case 0:
			{
				// Opens this app's details page in the system settings
				GallerySettingsActivity activity = (GallerySettingsActivity) target;
				Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
						Uri.fromParts("package", activity.getPackageName(), null));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// When no activity can handle the settings intent, nothing is started and the
				// click does nothing.
				if (intent.resolveActivity(activity.getPackageManager()) != null)
				{
					activity.startActivity(intent);
				}
				break;
			}
			default:
			{
				LiuDigtalClock clock = (LiuDigtalClock) target;
				Context context = clock.getContext();
				Intent intent = new Intent(context, WidgetWeatherActivity.class);
				try
				{
					// setPackage limits resolution to this app's own package.
					intent.setPackage(context.getPackageName());
					context.startActivity(intent);
				}
				catch (Exception e)
				{
					// Retry as a new task, e.g. when the context is not an activity
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try
					{
						context.startActivity(intent);
					}
					catch (Exception ignored)
					{
					}
				}
				// This runs whether or not either start attempt worked, because both failures are
				// swallowed.
				WidgetWeatherActivity.onClockClicked(clock);
			}
		}
	}
}
