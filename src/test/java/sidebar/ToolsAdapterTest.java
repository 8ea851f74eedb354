/*
 * Opens the sidebar fragment in a plain activity and taps rows of its tools list by adapter
 * position, checking what each row does: music and calculator intents, ringer changes, a toast
 * when no app resolves, the eye-protection overlay window with its MIUI permission dialog, and an
 * app row's launch. Rows 0 to 4 are music, camera, calculator, ringer and eye protection, and a
 * sixth row appears once an app with alarm and launcher filters is installed. Analytics are read
 * from MobclickAgent.events, emptied before each test, and tearDown undoes the static MIUI flag
 * and any shown panel. The last test checks which preference key each row of SidebarConfigAdapter
 * writes.
 */
package sidebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrovex.launcher.slidingmenu.SampleListFragment;
import com.umeng.analytics.MobclickAgent;
import com.welrovan.oreo.R;
import com.welrovan.sidebar.EyeProtectionActivity;
import com.welrovan.sidebar.view.NormalPanelHelper;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import holder.ToolViewHolder;
import toolbox.DeviceInfo;
import toolbox.OverlayPrefs;

@RunWith(RobolectricTestRunner.class)
public class ToolsAdapterTest {
    /**
     * Set by openSidebar, which every test calls before tearDown uses it.
     */
    private AppCompatActivity activity;
    private RecyclerView tools;

    @Before
    public void setUp() {
        // The event list is static, so without this the exact-sequence assertions would also see
        // events from earlier tests.
        MobclickAgent.events.clear();
    }

    @After
    public void tearDown() {
        // isMiui is static and two tests set it; resetting it keeps later tests on the non-MIUI
        // branch.
        DeviceInfo.isMiui = false;
        NormalPanelHelper.getInstance(activity).hide();
    }

    /** The Launcher's sliding menu in small: the sidebar fragment in a plain activity. */
    private void openSidebar() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SampleListFragment fragment = new SampleListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the work posted on the main looper so the list lays out its rows; before that
        // findViewHolderForAdapterPosition finds none and tool() throws.
        shadowOf(Looper.getMainLooper()).idle();
        tools = fragment.getView().findViewById(R.id.sidebar_tools);
    }

    private View tool(int position) {
        return tools.findViewHolderForAdapterPosition(position).itemView;
    }

    private ToolsAdapter adapter() {
        return (ToolsAdapter) tools.getAdapter();
    }

    /**
     * Counts the views attached through the application's WindowManager, where a shown
     * eye-protection panel adds one.
     */
    private int windowCount() {
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size();
    }

    @Test
    public void musicCalculatorAndRingerTools() {
        openSidebar();
        tool(0).performClick();
        // The category sits on the started intent's selector, not on the intent itself.
        assertTrue(shadowOf(activity).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));
        tool(2).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getSelector().hasCategory(Intent.CATEGORY_APP_CALCULATOR));
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        tool(3).performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        tool(3).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        // Every tap logs the generic sidebar_click_tools and then a labelled event, so four taps
        // give these eight entries in this order.
        assertEquals(Arrays.asList("sidebar_click_tools", "new_click_sidebar_tools_bar_para=music",
                "sidebar_click_tools", "new_click_sidebar_tools_bar_para=calc",
                "sidebar_click_tools", "new_click_sidebar_tools_bar_para=ring",
                "sidebar_click_tools", "new_click_sidebar_tools_bar_para=ring"), MobclickAgent.events);
    }

    @Test
    public void cameraAndCalculatorWithoutAppShowToast() {
        openSidebar();
        // With activity checking on, starting an intent no activity matches throws
        // ActivityNotFoundException, as on a device without a camera or calculator app.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Robolectric ignores the selector of a main-selector intent and would resolve it to the Launcher.
        activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, com.torrovex.launcher.Launcher.class),
                android.content.pm.PackageManager.COMPONENT_ENABLED_STATE_DISABLED, android.content.pm.PackageManager.DONT_KILL_APP);
        tool(1).performClick();
        assertEquals(activity.getString(R.string.show_disable_open), ShadowToast.getTextOfLatestToast());
        assertTrue(MobclickAgent.events.contains("new_click_sidebar_tools_bar_para=camera"));
        // Clears the camera's toast, so the next assertion can only pass on a toast the calculator
        // tap shows.
        ShadowToast.reset();
        tool(2).performClick();
        assertEquals(activity.getString(R.string.show_disable_open), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appToolLaunchesItsOwnComponent() {
        // A clock app with both an alarm filter and a launcher filter; with it installed the list
        // grows to six rows.
        ComponentName clock = new ComponentName("com.example.clock", "com.example.clock.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(clock);
        IntentFilter alarms = new IntentFilter(AlarmClock.ACTION_SHOW_ALARMS);
        alarms.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(clock, alarms);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(clock, main);
        openSidebar();
        assertEquals(6, adapter().getItemCount());
        tool(5).performClick();
        assertEquals(clock, shadowOf(activity).getNextStartedActivity().getComponent());
        // Unlike the built-in tools, the app row logs only the generic event, with no labelled
        // one.
        assertEquals(Arrays.asList("sidebar_click_tools"), MobclickAgent.events);
        // The eye protection row, recycled for the app, keeps neither its tint nor its long press
        ToolViewHolder eye = (ToolViewHolder) tools.findViewHolderForAdapterPosition(4);
        adapter().onBindViewHolder(eye, 5);
        assertNull(eye.icon.getColorFilter());
        assertFalse(eye.container.performLongClick());
    }

    @Test
    public void eyeProtectionTapTogglesPanelAndLongPressOpensSettings() {
        openSidebar();
        // Counted after the sidebar is open, so only windows the taps add are measured.
        int windows = windowCount();
        // One tap turns protection on and adds one overlay window; the next tap reverses both.
        tool(4).performClick();
        assertTrue(OverlayPrefs.isEyeProtectionOn(activity));
        assertEquals(windows + 1, windowCount());
        // A tap logs only the generic event; the labelled EyeProtect event comes from the long
        // press.
        assertEquals(Arrays.asList("sidebar_click_tools"), MobclickAgent.events);
        tool(4).performClick();
        assertFalse(OverlayPrefs.isEyeProtectionOn(activity));
        assertEquals(windows, windowCount());

        // True means the row handled the long press, which started the settings screen read below.
        assertTrue(tool(4).performLongClick());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(EyeProtectionActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(MobclickAgent.events.contains("new_click_sidebar_tools_bar_para=EyeProtect"));
        // Built from the intent the long press started, as the system would launch it.
        EyeProtectionActivity eye = Robolectric.buildActivity(EyeProtectionActivity.class, settings).setup().get();
        // Re-counted once the settings activity exists, so only the window its switch adds is
        // compared.
        windows = windowCount();
        ((CompoundButton) eye.findViewById(R.id.eye_protection_switch)).setChecked(true);
        assertTrue(OverlayPrefs.isEyeProtectionOn(eye));
        assertEquals(windows + 1, windowCount());
    }

    @Test
    public void miuiWithoutOverlayPermissionAsksFirstAndTogglesAfterGrant() {
        // MIUI with overlays denied, set before the sidebar opens, sends the tap to the permission
        // dialog instead of the toggle.
        DeviceInfo.isMiui = true;
        ShadowSettings.setCanDrawOverlays(false);
        openSidebar();
        tool(4).performClick();
        assertFalse(adapter().pendingPermission);
        assertFalse(OverlayPrefs.isEyeProtectionOn(activity));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button listeners run through a handler message, so the looper must be idled
        // before the started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        // No settings screen resolves here, so the chooser wraps the overlay-permission intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // It becomes true once the positive button has sent the overlay-permission intent.
        assertTrue(adapter().pendingPermission);

        ShadowSettings.setCanDrawOverlays(true);
        tool(4).performClick();
        assertTrue(OverlayPrefs.isEyeProtectionOn(activity));
    }

    @Test
    public void xiaomiDialogDismissedWithoutButtonTurnsProtectionOff() {
        // Xiaomi brand on MIUI, with overlays denied through AppOps here rather than through
        // ShadowSettings.
        ShadowBuild.setBrand("Xiaomi");
        DeviceInfo.isMiui = true;
        openSidebar();
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        OverlayPrefs.setEyeProtectionOn(activity, true);

        tool(4).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(OverlayPrefs.isEyeProtectionOn(activity));

        OverlayPrefs.setEyeProtectionOn(activity, true);
        tool(4).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Here the overlay-permission intent is started itself, where the MIUI test above found it
        // wrapped in a chooser.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(adapter().pendingPermission);
        // Unlike a dismiss, agreeing leaves protection on while the permission is pending.
        assertTrue(OverlayPrefs.isEyeProtectionOn(activity));
    }

    @Test
    public void configRowKeysFollowPositionWithLoadNewsForTheRest() {
        openSidebar();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Six labels: rows 0 to 4 have their own keys in the array below, and row 5 shares
        // load_news.
        list.setAdapter(new SidebarConfigAdapter(new ArrayList<>(Arrays.asList("a", "b", "c", "d", "e", "f")), list));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        String[] keys = {"showFavorites", "showMemoryClean", "showBatteryManage", "showStorageManage", "load_news"};
        for (int i = 0; i < keys.length; i++) {
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.item_sign).performClick();
            // The default is true, so reading false proves the click wrote false under exactly
            // that key.
            assertFalse(keys[i], activity.getSharedPreferences("sidebar_pref", 0).getBoolean(keys[i], true));
        }
        // Row 4's click left load_news false, so reading true after row 5's click shows row 5
        // writes the same key.
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.item_sign).performClick();
        assertTrue(activity.getSharedPreferences("sidebar_pref", 0).getBoolean("load_news", false));
    }
}
