/*
 * Robolectric tests for the sidebar list fragment. The fragment is hosted either in the launcher's
 * own menu frame or, through host, alone in a 200-pixel-tall frame of a plain activity. The
 * sidebar takes its section switches from the sidebar_pref preferences and holds a battery
 * receiver while attached. It exposes its sections through sidebarView. Each test first writes
 * preferences or a memory snapshot, then reads the sections, scroll position or receivers back.
 */
package com.torrovex.launcher.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;

import com.torrovex.launcher.Launcher;
import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SampleListFragmentTest {

    /** Hosts the fragment in a small frame, as BaseActivity's menu frame will. */
    static SampleListFragment host(AppCompatActivity activity) {
        FrameLayout frame = new FrameLayout(activity);
        // The frame needs an id, because the fragment transaction places the fragment by container
        // id.
        frame.setId(View.generateViewId());
        activity.setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        SampleListFragment fragment = new SampleListFragment();
        // commitNow attaches the fragment synchronously, and the idle that follows runs any work
        // it posted while creating its views.
        activity.getSupportFragmentManager().beginTransaction().replace(frame.getId(), fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void sidebarHonoursKeysResetsOnCloseAndUnregistersOnDestroy() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the launcher is built, so the sidebar reads it when it first builds its
        // sections. That is why the battery section is absent below.
        app.getSharedPreferences("sidebar_pref", 0).edit().putBoolean("showBatteryManage", false).commit();
        Launcher activity = Robolectric.buildActivity(Launcher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SampleListFragment fragment = (SampleListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        View root = fragment.getView();
        assertTrue(root instanceof ScrollView);
        assertEquals(5, ((RecyclerView) root.findViewById(R.id.sidebar_tools)).getAdapter().getItemCount());
        assertNotNull(fragment.sidebarView.favoritesSection.getVisibleView());
        assertNotNull(fragment.sidebarView.memorySection.getVisibleView());
        assertNull(fragment.sidebarView.batterySection.getVisibleView());
        // The receiver is registered on the application, so it is looked up there and not on the
        // activity.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 100;
        // 25 available out of 100 total means 75 in use, which is the "75% used" expected after
        // the drawer closes.
        info.availMem = 25;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // Scrolling first makes the reset on close observable; without it, a scroll of 0 would
        // pass trivially.
        root.scrollTo(0, 100);
        assertTrue(root.getScrollY() > 0);
        activity.getSlidingMenu().openDrawer(GravityCompat.START, false);
        // Both calls skip animation, so the close handling has finished by the next line.
        activity.getSlidingMenu().closeDrawer(GravityCompat.START, false);
        assertEquals(0, root.getScrollY());
        TextView memory = fragment.sidebarView.memorySection.view.findViewById(R.id.section_value);
        assertEquals("75% used", memory.getText().toString());

        // Removing the fragment must also remove its battery receiver.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)));
    }

    @Test
    public void settingsDialogTogglesSectionKeys() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SampleListFragment fragment = host(activity);
        fragment.getView().findViewById(R.id.sidebar_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView list = findRecycler(dialog.getWindow().getDecorView());
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1 is the memory-clean switch. Tapping it writes false at once, but the section
        // stays visible until the dialog closes.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_sign).performClick();
        assertFalse(activity.getSharedPreferences("sidebar_pref", 0).getBoolean("showMemoryClean", true));
        assertNotNull(fragment.sidebarView.memorySection.getVisibleView());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The section list is applied only after the dialog is dismissed and the looper is idled.
        assertNull(fragment.sidebarView.memorySection.getVisibleView());
        // The storage section is left untouched by the memory toggle.
        assertEquals(View.VISIBLE, fragment.sidebarView.storageSection.view.getVisibility());
    }

    private static RecyclerView findRecycler(View view) {
        // Returns the first RecyclerView found depth first, or null if there is none.
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
