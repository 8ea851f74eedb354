/*
 * One Robolectric test of the app-badge list in SettingsActivity when notification access has not
 * been granted. It registers a single launchable ResolveInfo labelled Mail, opens the list from
 * R.id.settings_app_badges and taps the Mail row. It then accepts the prompt and checks two
 * results: the notification-listener settings screen is started, and the badge preference for the
 * package stays false.
 */
package com.torrovex.launcher.appbadge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.torrovex.launcher.setting.SettingsActivity;
import com.welrovan.oreo.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BadgeAppListAdapterTest {

    @Test
    public void badgeWithoutNotificationAccessAsksAndOpensListenerSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.mail";
        app.activityInfo.name = "com.example.mail.Main";
        app.nonLocalizedLabel = "Mail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), app);
        activity.findViewById(R.id.settings_app_badges).performClick();
        // Idling the main looper lets the list dialog appear, so it can be searched.
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> rows = new ArrayList<>();
        // findViewsWithText collects every view whose text contains "Mail". Only one app is
        // registered, so the first hit is its row.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(rows, "Mail", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Badge state is kept in badge_pref under the package name. Reading it with a default of
        // false passes whether the key is missing or was written as false.
        assertFalse(activity.getSharedPreferences("badge_pref", 0).getBoolean("com.example.mail", false));
    }
}
