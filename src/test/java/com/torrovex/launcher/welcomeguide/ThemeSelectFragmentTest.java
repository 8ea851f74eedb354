/*
 * Robolectric tests, with native graphics so that bitmap pixels are real, of the first-run theme
 * picker shown in the launcher's welcome_guide container. The picker lists five themes and stores
 * the picked theme's package under theme_package_name in theme_likes. It sets wallpapers from
 * TaskExecutor jobs: drainTasks waits for those jobs, and wallpaperColor reads the centre pixel of
 * the system wallpaper recorded by WallpaperShadow. item scrolls the list, lays it out at 320 by
 * 400 and returns the binding of the holder at a position, since holders exist only after layout.
 * The tests cover picking, recreating the activity, leaving the picker and skipping it altogether.
 */
package com.torrovex.launcher.welcomeguide;

import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.Launcher;
import com.torrovex.launcher.databinding.ThemeSelectItemLayoutBinding;
import com.torrovex.launcher.util.TaskExecutor;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import host.WallpaperShadow;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeSelectFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits until the background jobs queued so far have run. */
    private static void drainTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.execute(done::countDown);
        // The 10-second timeout makes the test fail instead of hanging if the latch job never
        // runs.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private int wallpaperColor() {
        // Only the bitmap recorded for FLAG_SYSTEM is checked; lock-screen wallpaper is not looked
        // at.
        Bitmap wallpaper = WallpaperShadow.wallpapers.get(WallpaperManager.FLAG_SYSTEM);
        return wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2);
    }

    private static ThemeSelectItemLayoutBinding item(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // Exact measure specs give the list a fixed 320 by 400 size, so the scrolled-to holder
        // gets bound during layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        // The cast and field access fail if the position was not laid out, because
        // findViewHolderForAdapterPosition then returns null.
        return ((ThemeSelectFragment.Holder) list.findViewHolderForAdapterPosition(position)).itemBinding;
    }

    @Test
    public void firstRunPicksThemeThenHandsOverToTheTeachingGuide() throws Exception {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = controller.get();
        ShadowLooper.idleMainLooper();
        ThemeSelectFragment fragment = (ThemeSelectFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.welcome_guide);
        RecyclerView list = fragment.binding.selectRv;
        assertEquals(5, list.getAdapter().getItemCount());
        drainTasks();
        // Before any tap, the first theme is checked and its wallpaper colour is wallpaper_fen.
        assertEquals(app.getColor(R.color.wallpaper_fen), wallpaperColor());
        assertTrue(item(list, 0).themeCheckIv.isChecked());

        // Tapping the iOS theme moves the check to it, saves its package and sets its wallpaper
        ThemeSelectItemLayoutBinding ios = item(list, 1);
        ios.getRoot().performClick();
        // A tap sets both the check mark and the selected background of the new item.
        assertTrue(ios.themeCheckIv.isChecked() && ios.themeSelectBg.isSelected());
        assertFalse(item(list, 0).themeCheckIv.isChecked());
        assertEquals(1, fragment.selected);
        assertEquals("com.oro.launcher.wallpaper_adapter_ios",
                app.getSharedPreferences("theme_likes", 0).getString("theme_package_name", null));
        drainTasks();
        assertEquals(app.getColor(R.color.wallpaper_lv), wallpaperColor());

        // A recreated picker keeps the picked theme and its wallpaper
        launcher = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        fragment = (ThemeSelectFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.welcome_guide);
        assertTrue(item(fragment.binding.selectRv, 1).themeCheckIv.isChecked());
        drainTasks();
        assertEquals(app.getColor(R.color.wallpaper_lv), wallpaperColor());

        fragment.binding.styleToast.performClick();
        assertEquals(app.getString(R.string.theme_select_style_tip), ShadowToast.getTextOfLatestToast());

        // Leaving the picker removes the fragment, hides its container, records the welcome guide
        // as done and attaches the teaching guide to mLauncherView.
        fragment.binding.themeSelectGoto.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(launcher.getSupportFragmentManager().findFragmentById(R.id.welcome_guide));
        assertEquals(View.GONE, launcher.findViewById(R.id.welcome_guide).getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(Launcher.PREF_WELCOME_GUIDE_DONE, false));
        assertTrue(Launcher.isShowTeachingView);
        assertSame(launcher.mLauncherView, launcher.mTeachView.getParent());
    }

    @Test
    public void normalThemeKeepsWallpaperAndCurrentThemeIgnoresTaps() throws Exception {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        ThemeSelectFragment fragment = (ThemeSelectFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.welcome_guide);
        RecyclerView list = fragment.binding.selectRv;
        // Item 0 is already the current theme, so the tap stores no package at all.
        item(list, 0).getRoot().performClick();
        assertNull(app.getSharedPreferences("theme_likes", 0).getString("theme_package_name", null));

        // Item 4 stores its own package and becomes selected, yet the wallpaper stays
        // wallpaper_fen.
        item(list, 4).getRoot().performClick();
        assertEquals(4, fragment.selected);
        assertEquals("com.oro.launcher.o.s8", app.getSharedPreferences("theme_likes", 0).getString("theme_package_name", null));
        drainTasks();
        assertEquals(app.getColor(R.color.wallpaper_fen), wallpaperColor());
        // The earlier selection, scrolled away, is redrawn unchecked
        assertFalse(item(list, 0).themeCheckIv.isChecked());
    }

    @Test
    public void launcherSkipsThePickerOnceItWasPassed() {
        // With the flag committed before the launcher is built, the picker fragment is never
        // added.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(Launcher.PREF_WELCOME_GUIDE_DONE, true).commit();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertNull(launcher.getSupportFragmentManager().findFragmentById(R.id.welcome_guide));
    }
}
