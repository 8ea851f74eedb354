/*
 * Robolectric tests for the hidden-apps page and the routes to it. They check that its settings
 * entry and gesture entry work and that the gesture entry stores the preference the launcher reads
 * for a two-finger upward swipe. twoFingerSwipe builds that gesture from raw multi-touch events,
 * and toggleInSettings hides or unhides an app through the settings dialog. The last test follows
 * one fake launchable app out of the drawer, onto the hidden-apps page and back again.
 */
package com.torrovex.launcher;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.torrovex.launcher.allapps.AllAppsContainerView;
import com.torrovex.launcher.setting.SettingsActivity;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HideAppsShowActivityTest {
    /**
     * The shared Robolectric application, used for its default preferences, strings and package
     * manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Presses OK on the newest dialog, then idles so the work posted by the click runs before
     * anything is asserted.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Two fingers go down at y 400 and leave at y 400 - rise. */
    private static void twoFingerSwipe(Launcher launcher, float rise) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs id 1 so the two pointers are told apart.
        props[1].id = 1;
        MotionEvent.PointerCoords[] down = {coords(100, 400), coords(200, 400)};
        MotionEvent.PointerCoords[] up = {coords(100, 400 - rise), coords(200, 400 - rise)};
        // Pointer index 1, shifted into the action's index bits, marks the second finger as the
        // one going down or up.
        int pointer1 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        // The order is first finger down, second finger down, both move by rise, second finger up,
        // then first finger up; rise 200 moves both from y 400 to 200, and rise 20 only to 380.
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | pointer1, 2, props, down, 0, 0, 1, 1, 0, 0, 0, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 2, props, up, 0, 0, 1, 1, 0, 0, 0, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_POINTER_UP | pointer1, 2, props, up, 0, 0, 1, 1, 0, 0, 0, 0));
        launcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 100, 400 - rise, 0));
    }

    private static MotionEvent.PointerCoords coords(float x, float y) {
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.x = x;
        c.y = y;
        return c;
    }

    @Test
    public void entriesOpenSettingsAndSetTheGestureThatTheLauncherFollows() {
        HideAppsShowActivity activity = Robolectric.buildActivity(HideAppsShowActivity.class).setup().get();
        activity.findViewById(R.id.hide_apps_settings).performClick();
        confirm();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.hide_apps_gesture).performClick();
        confirm();
        // The gesture entry stores the value 13 under the two-finger-up key, the same value the
        // second test sets by hand, and confirms with a toast.
        assertEquals("13", PreferenceManager.getDefaultSharedPreferences(app).getString("pref_guesture_two_fingers_up", null));
        assertEquals(app.getString(R.string.set_up_successful), ShadowToast.getTextOfLatestToast());

        // The welcome guide is marked done before each launcher in this class starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Launcher.PREF_WELCOME_GUIDE_DONE, true).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // A 200-pixel two-finger rise with the preference set must open the hidden-apps page.
        twoFingerSwipe(launcher, 200);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HideAppsShowActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void twoFingerSwipeDoesNothingWithoutTheGestureOrWhenShort() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Launcher.PREF_WELCOME_GUIDE_DONE, true).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        twoFingerSwipe(launcher, 200);
        // With no preference set a 200-pixel rise starts nothing; once it is set, a 20-pixel rise
        // is still too short to start anything.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_guesture_two_fingers_up", "13").commit();
        twoFingerSwipe(launcher, 20);
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    /** In Settings, checks or unchecks the app among the apps to hide, then OK. */
    private static void toggleInSettings(String label) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_choose_hidden_apps).performClick();
        ShadowLooper.idleMainLooper();
        // Clicking the first row that contains the label flips its check, so the same call both
        // hides and unhides.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).clickFirstItemContainingText(label);
        confirm();
    }

    private static boolean inDrawer(AllAppsContainerView drawer, String label) {
        // Compares the label with each drawer entry's title, which may be any CharSequence.
        return drawer.mApps.getApps().stream().anyMatch(a -> label.contentEquals(a.title));
    }

    @Test
    public void appHiddenInSettingsLeavesTheDrawerForTheHiddenAppsPage() {
        // A fake app is registered for MAIN with CATEGORY_LAUNCHER so that it shows up in the
        // drawer.
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Main";
        mail.nonLocalizedLabel = "Mail";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), mail);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Launcher.PREF_WELCOME_GUIDE_DONE, true).commit();
        AllAppsContainerView drawer = Robolectric.buildActivity(Launcher.class).setup().get().findViewById(R.id.apps_view);
        assertTrue(inDrawer(drawer, "Mail"));

        toggleInSettings("Mail");
        // The drawer obtained before the change must drop the app, without a new launcher being
        // built.
        assertFalse(inDrawer(drawer, "Mail"));
        ActivityController<HideAppsShowActivity> page = Robolectric.buildActivity(HideAppsShowActivity.class).setup();
        shadowOf((ListView) page.get().findViewById(R.id.hide_apps_list)).clickFirstItemContainingText("Mail");
        // Tapping the app on the hidden-apps page must launch its own activity.
        assertEquals("com.example.mail.Main", shadowOf(page.get()).getNextStartedActivity().getComponent().getClassName());

        toggleInSettings("Mail");
        assertTrue(inDrawer(drawer, "Mail"));
        // After unhiding, pause and resume make the page reload its list, and with nothing hidden
        // it shows the empty view.
        page.pause().resume();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.hide_apps_empty).getVisibility());
    }
}
