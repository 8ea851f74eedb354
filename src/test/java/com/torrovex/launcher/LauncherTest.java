/*
 * Robolectric tests for the launcher's home screen: its startup layout, widget drops into the cell
 * grid, animated changes of state and paging. RecordingWallpaperManager replaces
 * WallpaperManager.setWallpaperOffsets for the whole class and keeps the last x offset in a static
 * field that the swipe test reads. startLauncher() idles the main looper after setup so that the
 * posted startup work is done before any test looks at the workspace.
 */
package com.torrovex.launcher;

import android.app.WallpaperManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextClock;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherTest.RecordingWallpaperManager.class)
public class LauncherTest {

    /** Records the wallpaper offset, which the framework keeps only in the window manager. */
    @Implements(WallpaperManager.class)
    public static class RecordingWallpaperManager {
        /**
         * -1 until the first call, so a reader can tell that no offset was set; being static, it
         * keeps its value across the tests in this class.
         */
        static float xOffset = -1;

        @Implementation
        protected void setWallpaperOffsets(IBinder windowToken, float x, float y) {
            xOffset = x;
        }
    }

    static Launcher startLauncher() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        return launcher;
    }

    @Test
    public void startShowsPagesIndicatorAndHiddenPanels() {
        Launcher launcher = startLauncher();
        // The workspace starts with three pages, and the third is a CellLayout.
        assertEquals(3, launcher.mWorkspace.getChildCount());
        assertTrue(launcher.mWorkspace.getChildAt(2) instanceof CellLayout);
        assertSame(launcher.findViewById(R.id.page_indicator), launcher.mWorkspace.mPageIndicator);
        assertEquals(View.GONE, launcher.getOverviewPanel().getVisibility());
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.prime_entry).getVisibility());
        assertEquals(View.GONE, launcher.findViewById(R.id.apps_view).getVisibility());
        ViewGroup menuFrame = launcher.findViewById(R.id.menu_frame);
        assertSame(launcher.getSlidingMenu(), menuFrame.getParent());
        assertTrue(launcher.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof com.torrovex.launcher.slidingmenu.SampleListFragment);
    }

    @Test
    public void droppedClockWidgetLandsAtNearestFreeCellOfItsPage() {
        Launcher launcher = startLauncher();
        CellLayout page = (CellLayout) launcher.mWorkspace.getChildAt(1);
        PendingAddItemInfo clock = PendingAddItemInfo.getCustomWidgets().get(0);
        // The clock widget is dropped at the centre of page 1.
        launcher.mWorkspace.onDropExternal(new int[]{page.getWidth() / 2, page.getHeight() / 2}, clock, page);
        ShadowLooper.idleMainLooper();
        assertEquals(1, launcher.mWorkspace.getCurrentPage());
        View widget = page.getChildAt(0);
        assertTrue(widget instanceof TextClock);
        ItemInfo item = (ItemInfo) widget.getTag();
        // 4x1 on a 4x5 grid: the row through the page's centre
        assertArrayEquals(new int[]{1, 0, 2, 4, 1}, new int[]{(int) item.screenId, item.cellX, item.cellY, item.spanX, item.spanY});
        // The drop must leave no deferred removal of the extra empty screen pending.
        assertFalse(launcher.mWorkspace.mDeferRemoveExtraEmptyScreen);
    }

    @Test
    public void nearestVacantAreaSkipsTakenCellsAndReportsAFullPage() {
        Launcher launcher = startLauncher();
        CellLayout page = new CellLayout(launcher, null);
        page.addViewToCellLayout(new View(launcher), 1, 1, 1, 1);
        // Measured at 400x500 on the 4x5 grid, each cell is 100x100, so (150,150) is the centre of
        // cell (1,1).
        page.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        // Cell (1,1) is taken; its four neighbours are equally near, the first in reading order wins
        assertArrayEquals(new int[]{1, 0}, page.findNearestVacantArea(150, 150, 1, 1, null));
        // For a 2x2 span near (390,390), the nearest free block has its top-left at column 2, row
        // 3, which covers x 200 to 400 and y 300 to 500.
        assertArrayEquals(new int[]{2, 3}, page.findNearestVacantArea(390, 390, 2, 2, null));
        page.addViewToCellLayout(new View(launcher), 0, 0, 4, 5);
        // Once one view spans all 4x5 cells, no vacant area is left and {-1, -1} is returned.
        assertArrayEquals(new int[]{-1, -1}, page.findNearestVacantArea(150, 150, 1, 1, null));

        // Dropping a widget onto the full page shows the out-of-space toast.
        launcher.mWorkspace.onDropExternal(new int[]{0, 0}, PendingAddItemInfo.getCustomWidgets().get(0), page);
        assertEquals(launcher.getString(R.string.out_of_space), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stateChangesAnimateWorkspaceAndPanels() {
        Launcher launcher = startLauncher();
        View indicator = launcher.mWorkspace.mPageIndicator;
        AccessibilityManager accessibility = launcher.getSystemService(AccessibilityManager.class);
        // With accessibility and touch exploration on, entering overview moves accessibility focus
        // to the prime entry.
        shadowOf(accessibility).setEnabled(true);
        shadowOf(accessibility).setTouchExplorationEnabled(true);
        ShadowLooper.idleMainLooper();
        int[] focusAction = {0};
        // The delegate records the last accessibility action performed on the prime entry.
        launcher.findViewById(R.id.prime_entry).setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public boolean performAccessibilityAction(View host, int action, android.os.Bundle args) {
                focusAction[0] = action;
                return super.performAccessibilityAction(host, action, args);
            }
        });

        // A long press on a page enters overview; two seconds of idling let the animation finish.
        assertTrue(launcher.mWorkspace.getChildAt(0).performLongClick());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Launcher.STATE_OVERVIEW, Launcher.mState);
        assertEquals(View.VISIBLE, launcher.getOverviewPanel().getVisibility());
        // In overview the workspace is scaled to 0.7 and the page indicator fades out.
        assertEquals(0.7f, launcher.mWorkspace.getScaleX(), 0.01f);
        assertEquals(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, focusAction[0]);
        assertEquals(0f, indicator.getAlpha(), 0.01f);
        launcher.findViewById(R.id.settings_button).performClick();
        assertEquals(com.torrovex.launcher.setting.SettingsActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());

        // Opening the apps view from overview hides the overview panel and fades the workspace
        // out.
        launcher.showAppsView(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.apps_view).getVisibility());
        assertEquals(View.GONE, launcher.getOverviewPanel().getVisibility());
        assertEquals(0f, launcher.mWorkspace.getAlpha(), 0.01f);

        // Back returns to the workspace state at full scale and alpha with the apps view hidden.
        launcher.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(Launcher.STATE_WORKSPACE, Launcher.mState);
        assertEquals(View.GONE, launcher.findViewById(R.id.apps_view).getVisibility());
        assertEquals(1f, launcher.mWorkspace.getScaleX(), 0.01f);
        assertEquals(1f, launcher.mWorkspace.getAlpha(), 0.01f);

        // Spring-loaded keeps the indicator shown
        launcher.mWorkspace.setState(Workspace.State.SPRING_LOADED, true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1f, indicator.getAlpha(), 0.01f);
    }

    @Test
    public void swipeToNextPageMovesWallpaperOffset() {
        Launcher launcher = startLauncher();
        Workspace workspace = launcher.mWorkspace;
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 300 to 20 moves 280 pixels, enough to snap from page 0 to page 1.
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 100, 0));
        workspace.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, 100, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(1, workspace.getCurrentPage());
        // Page 1 of 3 is the middle of the wallpaper
        assertEquals(0.5f, RecordingWallpaperManager.xOffset, 0.001f);
    }
}
