/*
 * Robolectric tests for the teaching guide that plays over the launcher. startGuide marks the
 * welcome guide as done so the launcher skips it, shows the guide and taps its start button. From
 * there the guide advances through tasks posted to the main looper, which runUntil executes one at
 * a time until a condition holds. Launcher.mState and Launcher.isShowTeachingView are static, so
 * the tests track progress through them. resetBuild clears the static Utilities.IS_P_LAUNCHER
 * after each test, so the P-build case cannot leak into the next test.
 */
package com.torrovex.launcher.view;

import android.app.Application;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torrovex.launcher.AbstractFloatingView;
import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.Utilities;
import com.welrovan.oreo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeachingViewTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Launcher launcher;
    private TeachingView guide;

    @Before
    public void startGuide() {
        // The flag must be set before the launcher is built; otherwise the welcome guide would be
        // shown in place of the launcher.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Launcher.PREF_WELCOME_GUIDE_DONE, true).commit();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        launcher.showTeachingView();
        guide = launcher.mTeachView;
        // The guide's intro view must be visible before the start button is tapped.
        assertEquals(View.VISIBLE, guide.teaching_setting_view.getVisibility());
        guide.findViewById(R.id.teaching_button).performClick();
    }

    @After
    public void resetBuild() {
        Utilities.IS_P_LAUNCHER = false;
    }

    /** Runs the main looper's tasks one by one until the condition holds. */
    private static void runUntil(BooleanSupplier condition) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The cap of 5000 tasks keeps a stalled guide from looping forever, and the assertion
        // after the loop reports the failure.
        for (int i = 0; i < 5000 && !condition.getAsBoolean(); i++) {
            looper.runOneTask();
        }
        assertTrue(condition.getAsBoolean());
    }

    private String tip() {
        return guide.teaching_tip.getText().toString();
    }

    /**
     * The expected order of steps is: overview with the hold tip, then workspace with the top
     * slide hint and drawer tip, then the opened drawer, and last the guide removed with the
     * launcher back on the workspace. Once the guide is gone, the returned dialog is the latest
     * one shown.
     */
    private AlertDialog playToTheEnd() {
        runUntil(() -> Launcher.mState == Launcher.STATE_OVERVIEW);
        assertEquals(app.getString(R.string.cing_hold_background_explain), tip());
        runUntil(() -> Launcher.mState == Launcher.STATE_WORKSPACE);
        assertEquals(View.VISIBLE, guide.teaching_gesture_slide_way_top.getVisibility());
        assertEquals(app.getString(R.string.user_guide_drawer), tip());
        runUntil(() -> Launcher.mState == Launcher.STATE_APPS);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.apps_view).getVisibility());
        runUntil(() -> !Launcher.isShowTeachingView);
        assertEquals(Launcher.STATE_WORKSPACE, Launcher.mState);
        assertNull(launcher.mTeachView);
        // The guide is detached from its parent, and the launcher's reference to it is cleared.
        assertNull(guide.getParent());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void guidePlaysBothStepsThenAsksForStorage() {
        AlertDialog dialog = playToTheEnd();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.storage_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        // Accepting the prompt makes one request, with code 1, for READ_EXTERNAL_STORAGE alone.
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, request.requestedPermissions);
    }

    @Test
    public void cancellingTheStorageDialogMakesTheDrawerDark() {
        // Declining makes no permission request, and the drawer that opens next uses the dark
        // background colour.
        playToTheEnd().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(launcher).getLastRequestedPermission());
        launcher.showAppsView(false);
        assertEquals(app.getColor(R.color.all_apps_background_dark),
                ((ColorDrawable) launcher.findViewById(R.id.apps_view).getBackground()).getColor());
    }

    @Test
    public void replayRestartsAndExitStopsTheGuide() {
        // The test waits until the second step is showing, so that replay visibly returns to the
        // first tip.
        runUntil(() -> guide.teaching_gesture_slide_way_top.getVisibility() == View.VISIBLE);
        guide.findViewById(R.id.teaching_replay).performClick();
        runUntil(() -> Launcher.mState == Launcher.STATE_OVERVIEW);
        assertEquals(app.getString(R.string.cing_hold_background_explain), tip());

        // Exit clears the static flag and the launcher's reference at once, without waiting for
        // the looper.
        guide.findViewById(R.id.teaching_exit).performClick();
        assertFalse(Launcher.isShowTeachingView);
        assertNull(launcher.mTeachView);
        // What is still queued does nothing more than return to the workspace; Replay stays idle
        guide.findViewById(R.id.teaching_replay).performClick();
        // Idling 20 seconds of looper time runs every delayed task still queued, so no later step
        // can appear afterwards.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        assertEquals(Launcher.STATE_WORKSPACE, Launcher.mState);
        assertEquals(View.GONE, launcher.findViewById(R.id.apps_view).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pBuildShowsTheOptionsMenuInsteadOfTheOverview() {
        // Setting the flag after startGuide takes effect from the guide's next posted step, which
        // then opens the options popup instead of entering overview.
        Utilities.IS_P_LAUNCHER = true;
        runUntil(() -> AbstractFloatingView.getTopOpenView(launcher) != null);
        AbstractFloatingView menu = AbstractFloatingView.getTopOpenView(launcher);
        assertTrue(menu instanceof OptionsPopupView);
        assertEquals(Launcher.STATE_WORKSPACE, Launcher.mState);
        runUntil(() -> guide.teaching_gesture_slide_way_top.getVisibility() == View.VISIBLE);
        // The popup closes once the slide step is shown, and it is detached from its parent
        // afterwards.
        assertNull(AbstractFloatingView.getTopOpenView(launcher));
        runUntil(() -> menu.getParent() == null);
    }
}
