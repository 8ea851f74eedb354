/*
 * Robolectric tests for the all-apps drawer, run against a package manager that holds one
 * launchable activity, MAIL. installMail registers MAIL before each test with a first-install time
 * of now. Each test builds a launcher, finds the drawer through R.id.apps_view and locates icons
 * with findIcon. findIcon searches the view tree depth first for a BubbleTextView whose AppInfo
 * tag has the wanted component. The first test follows the vertical drawer from opening, through a
 * launch, to the most-used row. The second turns on the horizontal drawer through a preference and
 * checks how its first page is ordered.
 */
package com.torrovex.launcher.allapps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.torrovex.launcher.AppInfo;
import com.torrovex.launcher.BubbleTextView;
import com.torrovex.launcher.CellLayout;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.util.TaskExecutor;
import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.auto.wallpaper.gallery.GalleryTask;
import com.welrovan.oreo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AllAppsContainerViewTest {
    private static final ComponentName MAIL = new ComponentName("com.example.mail", "com.example.mail.Main");

    @Before
    public void installMail() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        pm.addActivityIfNotPresent(MAIL);
        // Setting the install time to the current moment is what makes the loaded app count as a
        // new install in the first test.
        pm.getInternalMutablePackageInfo(MAIL.getPackageName()).firstInstallTime = System.currentTimeMillis();
        // A MAIN plus LAUNCHER filter is needed for the activity to show up in queries for
        // launchable apps.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(MAIL, filter);
    }

    /**
     * Returns the first match in pre-order, or null when no view in the subtree matches.
     */
    private static BubbleTextView findIcon(View view, ComponentName component) {
        if (view instanceof BubbleTextView && view.getTag() instanceof AppInfo
                && ((AppInfo) view.getTag()).componentName.equals(component)) {
            return (BubbleTextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BubbleTextView found = findIcon(((ViewGroup) view).getChildAt(i), component);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void drawerListsAppsMarksNewOnesAndRowsTheMostUsed() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        AllAppsContainerView drawer = launcher.findViewById(R.id.apps_view);
        Waits.drain(TaskExecutor::execute);
        launcher.findViewById(R.id.all_apps_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        // The most-used row starts empty, because nothing has been launched yet.
        assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.most_apps_row)).getChildCount());

        BubbleTextView mail = findIcon(drawer.getChildAt(1), MAIL);
        // Clicking the drawer icon must start MAIL itself. That launch is what updateMostApps then
        // ranks.
        mail.performClick();
        assertEquals(MAIL, shadowOf(launcher).getNextStartedActivity().getComponent());

        drawer.updateMostApps();
        // After one launch, MAIL both appears in the row and heads the predicted list.
        assertNotNull(findIcon(launcher.findViewById(R.id.most_apps_row), MAIL));
        assertEquals(MAIL, drawer.mApps.getPredictedApps().get(0).componentName);

        // Installed just now, so loading the apps marked it new (GalleryTask mode 5); the app's own entry is older
        AppInfo mailInfo = (AppInfo) mail.getTag();
        assertEquals(launcher.getString(R.string.all_apps_new_install, mailInfo.title), mail.getText().toString());
        for (AppInfo app : drawer.mApps.getApps()) {
            // The comparison is by identity, so exactly the MAIL entry is flagged new and every
            // other app is not.
            assertEquals(app == mailInfo, drawer.mApps.isNewInstall(app));
        }
    }

    @Test
    public void horizontalDrawerPutsSuggestionsFirst() {
        // The preference is committed before the launcher is built, and the assertion below shows
        // that the launcher reads it into the static mIsHorizontalDrawer flag.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(AllAppsContainerView.PREF_HORIZONTAL_DRAWER, true).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        AllAppsContainerView drawer = launcher.findViewById(R.id.apps_view);
        assertTrue(AllAppsContainerView.mIsHorizontalDrawer);
        AppInfo mail = null;
        for (AppInfo app : drawer.mApps.getApps()) {
            // Keeps the entry whose component is MAIL. The value stays null if no entry matches,
            // and the last match wins.
            mail = app.componentName.equals(MAIL) ? app : mail;
        }
        drawer.onAppLaunched(mail);
        // Runs the task directly on the test thread with an empty list, so the pages are rebuilt
        // before the assertions.
        new GalleryTask(drawer, new ArrayList<>(), 5).run();
        CellLayout firstPage = (CellLayout) drawer.mAppsCustomizePagedView.getChildAt(0);
        assertSame(mail, firstPage.getChildAt(0).getTag());
        // Then every app by label
        assertEquals(drawer.mApps.getApps().size() + 1, firstPage.getChildCount());
    }
}
