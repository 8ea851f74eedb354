/*
 * Handles the permission dialog's button. On M and above, and only if read storage is still not
 * granted, it asks for READ_EXTERNAL_STORAGE for the activity, whose onRequestPermissionsResult
 * then handles the answer.
 */
package com.example.feedback_client;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.media.NotificationHelper;
import android.support.v4.media.ResourceHelper;

final class PermissionClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	PermissionClickListener(MainActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ResourceHelper.checkReadStoragePermission(activity) != PackageManager.PERMISSION_GRANTED) {
			NotificationHelper.requestPermissionsFromActivity(activity, new String[] {"android.permission.READ_EXTERNAL_STORAGE"});
		}
	}
}
