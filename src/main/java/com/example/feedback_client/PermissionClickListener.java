package com.example.feedback_client;

import android.content.DialogInterface;
import android.os.Build;
import android.support.v4.media.h_2;
import android.support.v4.media.i_2;

final class PermissionClickListener implements DialogInterface.OnClickListener {
	private final MainActivity activity;

	PermissionClickListener(MainActivity act) {
		activity = act;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && h_2.b(activity) != 0) {
			i_2.q(activity, new String[] {"android.permission.READ_EXTERNAL_STORAGE"});
		}
	}
}
