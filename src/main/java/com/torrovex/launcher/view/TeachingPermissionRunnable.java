/*
 * Last tutorial step, which reaches the launcher through the CloseDrawerRunnable it is given. On
 * API 23 and later, if READ_EXTERNAL_STORAGE is not granted, it shows a Material dialog asking for
 * it. It then detaches the teaching overlay from the launcher's root view and clears
 * Launcher.isShowTeachingView. The overlay is removed whether or not the dialog appears, so the
 * dialog shows over the plain launcher.
 */
package com.torrovex.launcher.view;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.welrovan.oreo.R;
import com.torrovex.launcher.GestureOrDrawerClickListener;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.SettingsOrPermissionClickListener;

final class TeachingPermissionRunnable implements Runnable {
    final CloseDrawerRunnable outer;

    TeachingPermissionRunnable(CloseDrawerRunnable o) {
        outer = o;
    }

    public void run() {
        if (Launcher.isShowTeachingView) {
            Launcher launcher = outer.teachingView.mLauncher;
            // Runtime permission checks exist only from API 23 (M); below that, no dialog is
            // shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(launcher,
                    "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(launcher,
                        R.style.LibTheme_MD_Dialog);
                builder.setTitle(R.string.notice_title).setMessage(R.string.storage_permission_request)
                        .setPositiveButton(R.string.ok, new SettingsOrPermissionClickListener(1, launcher))
                        .setNegativeButton(R.string.cancel, new GestureOrDrawerClickListener(1, launcher));
                // The corner radius is set only when the builder's background is a
                // MaterialShapeDrawable; any other drawable keeps the theme's shape.
                Drawable background = builder.getBackground();
                if (background instanceof MaterialShapeDrawable) {
                    ((MaterialShapeDrawable) background)
                            .setCornerSize(launcher.getResources().getDimension(R.dimen.theme_card_round_corner));
                }
                builder.show();
            }
            Launcher teachLauncher = outer.teachingView.mLauncher;
            TeachingView teachView = teachLauncher.mTeachView;
            if (teachView != null) {
                // Failures such as the root not being a ViewGroup are swallowed, and the reference
                // is still dropped below so the stale overlay is never reused.
                try {
                    ((ViewGroup) teachLauncher.mLauncherView).removeView(teachView);
                } catch (Exception e) {
                }
                teachLauncher.mTeachView = null;
            }
            // Cleared last, so any teaching step still queued finds the flag false and does
            // nothing.
            Launcher.isShowTeachingView = false;
        }
    }
}
