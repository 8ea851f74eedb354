/*
 * Runs the home screen. onCreate finds the drag layer, workspace, overview panel and apps drawer,
 * wires the buttons to onClick and loads the drawer's apps. On a fresh start without the done
 * flag, it also adds the welcome fragment. The static mState records whether the workspace,
 * overview or drawer is shown, and it gates long-press, back and the two-finger gesture.
 * showWorkspace, showOverviewMode and showAppsView keep mState in step with the workspace state. A
 * widget pick goes through the workspace's external drop and ends in addPendingItem, which
 * inflates the widget's layout for the target page.
 */
package com.torrovex.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torrovex.launcher.allapps.AllAppsContainerView;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.popup.PopupDataProvider;
import com.torrovex.launcher.setting.LauncherPrefs;
import com.torrovex.launcher.setting.data.SettingData;
import com.torrovex.launcher.slidingmenu.BaseActivity;
import com.torrovex.launcher.view.OptionsPopupView;
import com.torrovex.launcher.view.TeachingView;
import com.torrovex.launcher.welcomeguide.ThemeSelectFragment;
import com.welrovan.oreo.R;

import java.util.ArrayList;

/**
 * The home screen activity: the workspace with its page indicator, the overview panel and the
 * apps drawer. On the first start it shows the welcome theme picker, then the teaching guide.
 */
public class Launcher extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, ActivityContext {
    public static final int STATE_WORKSPACE = 0;
    public static final int STATE_OVERVIEW = 1;
    public static final int STATE_APPS = 2;

    /** What the launcher shows: STATE_WORKSPACE, STATE_OVERVIEW or STATE_APPS. */
    public static int mState = STATE_WORKSPACE;
    /** True while the teaching guide runs. */
    public static boolean isShowTeachingView;

    /** Default-preferences key: true once the welcome guide was passed. */
    public static final String PREF_WELCOME_GUIDE_DONE = "pref_welcome_guide_done";
    /** Default-preferences key of the two-finger swipe up's action, "13" opening the hidden apps. */
    static final String PREF_TWO_FINGERS_UP = "pref_guesture_two_fingers_up";
    static final String ACTION_HIDDEN_APPS = "13";

    public View mLauncherView;
    public Workspace mWorkspace;
    /** The teaching guide's overlay while it is shown, else null. */
    public TeachingView mTeachView;
    private DragLayer mDragLayer;
    private ViewGroup mOverviewPanel;
    private AllAppsContainerView mAppsView;
    private PopupDataProvider mPopupDataProvider;
    /** Mean height of two fingers at the start of a two-finger gesture, NaN outside one. */
    private float mTwoFingerStartY = Float.NaN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launcher);
        mLauncherView = findViewById(R.id.launcher);
        mDragLayer = findViewById(R.id.drag_layer);
        mWorkspace = findViewById(R.id.workspace);
        mOverviewPanel = findViewById(R.id.overview_panel);
        mAppsView = findViewById(R.id.apps_view);
        mPopupDataProvider = new PopupDataProvider();
        // Both statics are reset here because they are shared by every Launcher instance in the
        // process and outlive a recreated activity.
        mState = STATE_WORKSPACE;
        isShowTeachingView = false;

        mWorkspace.setup();
        mWorkspace.setPageSwitchListener(new WorkspacePageSwitchListener(this));
        findViewById(R.id.widget_button).setOnClickListener(this);
        findViewById(R.id.settings_button).setOnClickListener(this);
        findViewById(R.id.all_apps_button).setOnClickListener(this);
        mAppsView.loadApps();

        // A non-null savedInstanceState means the fragment manager restores an already added
        // welcome fragment, so a second one is not added.
        if (savedInstanceState == null
                && !PreferenceManager.getDefaultSharedPreferences(this).getBoolean(PREF_WELCOME_GUIDE_DONE, false)) {
            getSupportFragmentManager().beginTransaction().add(R.id.welcome_guide, new ThemeSelectFragment()).commit();
        }
    }

    /**
     * Lays the teaching guide's overlay over the launcher, at its start screen.
     */
    public void showTeachingView() {
        isShowTeachingView = true;
        // The overlay is inflated against the launcher view for its layout params but not
        // attached, then added last so it draws above the other children.
        mTeachView = (TeachingView) getLayoutInflater().inflate(R.layout.teaching_view, (ViewGroup) mLauncherView, false);
        ((ViewGroup) mLauncherView).addView(mTeachView);
        mTeachView.init();
        mTeachView.initOnClickListener();
        mTeachView.findViewById(R.id.teaching_button).setOnClickListener(v -> mTeachView.playTeaching());
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public ViewGroup getOverviewPanel() {
        return mOverviewPanel;
    }

    public PopupDataProvider getPopupDataProvider() {
        return mPopupDataProvider;
    }

    public void showOverviewMode() {
        mState = STATE_OVERVIEW;
        mWorkspace.setState(Workspace.State.OVERVIEW, true);
    }

    /**
     * Closes the apps drawer or the overview and shows the workspace, then runs onComplete
     * (may be null).
     */
    public void showWorkspace(Runnable onComplete, boolean animated) {
        // The drawer is hidden before the workspace state changes. onComplete runs as soon as
        // setState returns, animated or not.
        mAppsView.setVisibility(View.GONE);
        mWorkspace.setState(Workspace.State.NORMAL, animated);
        mState = STATE_WORKSPACE;
        if (onComplete != null) {
            onComplete.run();
        }
    }

    public void showAppsView(boolean animated) {
        // Only the dark style sets a background; any other style keeps the view's current one.
        if (SettingData.DRAWER_BG_DARK.equals(SettingData.getDrawerBgColorStyle(this))) {
            mAppsView.setBackgroundResource(R.color.all_apps_background_dark);
        }
        // The most-used apps are refreshed each time the drawer opens, before it becomes visible.
        mAppsView.updateMostApps();
        mAppsView.setVisibility(View.VISIBLE);
        mWorkspace.setState(Workspace.State.NORMAL_HIDDEN, animated);
        mState = STATE_APPS;
    }

    /**
     * Places the picked item at the given cell of the page screenId.
     */
    void addPendingItem(PendingAddItemInfo info, long container, long screenId, int[] cell, int spanX, int spanY) {
        // The item's component names the custom widget's own class inside this app, not an app
        // widget provider.
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(new ComponentName(this, info.customWidget.getClass()));
        item.title = info.title;
        item.container = container;
        item.screenId = screenId;
        item.cellX = cell[0];
        item.cellY = cell[1];
        item.spanX = spanX;
        item.spanY = spanY;
        // The view is inflated against the target page so its layout params fit, but it is not
        // attached here; addInScreen places it.
        View view = getLayoutInflater().inflate(info.customWidget.getWidgetLayout(), mWorkspace.getScreenWithId(screenId), false);
        mWorkspace.addInScreen(view, item);
        // This clears the flag that AddPendingItemRunnable set before calling here.
        mWorkspace.mDeferRemoveExtraEmptyScreen = false;
    }

    /**
     * Lists the custom widgets; the picked one goes to the middle of the current page.
     */
    private void showWidgetsPicker() {
        ArrayList<PendingAddItemInfo> widgets = PendingAddItemInfo.getCustomWidgets();
        CharSequence[] labels = new CharSequence[widgets.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = widgets.get(i).title;
        }
        new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.widgets_title)
                .setItems(labels, (dialog, which) -> {
                    // The drawer or overview closes first, so the widget lands on the workspace
                    // page in view.
                    showWorkspace(null, true);
                    CellLayout page = (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage());
                    // The current page is taken to be a CellLayout, and its centre is the drop
                    // point; for example, a 1000 by 1600 page drops at (500, 800).
                    mWorkspace.onDropExternal(new int[]{page.getWidth() / 2, page.getHeight() / 2}, widgets.get(which), page);
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.theme_select_goto) {
            // The welcome guide is done: the teaching guide follows
            Fragment welcome = getSupportFragmentManager().findFragmentById(R.id.welcome_guide);
            // This is null when no welcome fragment is attached.
            if (welcome != null) {
                getSupportFragmentManager().beginTransaction().remove(welcome).commit();
            }
            findViewById(R.id.welcome_guide).setVisibility(View.GONE);
            // This flag stops onCreate from adding the welcome guide on later starts.
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(PREF_WELCOME_GUIDE_DONE, true).apply();
            showTeachingView();
        } else if (v.getId() == R.id.all_apps_button) {
            showAppsView(true);
        } else if (v.getId() == R.id.widget_button) {
            showWidgetsPicker();
        } else if (v.getId() == R.id.settings_button) {
            startActivity(new Intent(this, com.torrovex.launcher.setting.SettingsActivity.class));
        } else if (v.getTag() instanceof AppInfo) {
            startActivitySafely(((AppInfo) v.getTag()).intent);
            // The launch is reported even when the start failed and a toast was shown.
            mAppsView.onAppLaunched((AppInfo) v.getTag());
        } else if (v.getTag() instanceof ShortcutInfo) {
            startActivitySafely(((ShortcutInfo) v.getTag()).intent);
        }
    }

    private void startActivitySafely(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A long-press on a page of the workspace opens the overview (the options menu in the P build).
     */
    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long-press unhandled while the overview or drawer is shown.
        if (mState != STATE_WORKSPACE) {
            return false;
        }
        if (Utilities.IS_P_LAUNCHER) {
            // The options popup is anchored at the drag layer's centre.
            OptionsPopupView.showDefaultOptions(this, mDragLayer.getWidth() / 2f, mDragLayer.getHeight() / 2f);
        } else {
            showOverviewMode();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The home screen stays; back only closes a popup, the overview or the apps drawer
        AbstractFloatingView popup = AbstractFloatingView.getTopOpenView(this);
        // A popup closes before any state change, so one back press handles one layer.
        if (popup != null) {
            popup.close(true);
        } else if (mState != STATE_WORKSPACE) {
            showWorkspace(null, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture is off outside the workspace and while the teaching overlay exists.
        if (mState == STATE_WORKSPACE && mTeachView == null) {
            detectTwoFingerSwipeUp(ev);
        }
        // The event is always passed on, so the gesture never consumes touches.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * A two-finger swipe up on the workspace runs the action stored for it: "13" opens the
     * hidden apps.
     */
    private void detectTwoFingerSwipeUp(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger arms the gesture, since the count includes the pointer
                // going down; a third pointer resets it to NaN.
                mTwoFingerStartY = ev.getPointerCount() == 2 ? (ev.getY(0) + ev.getY(1)) / 2 : Float.NaN;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // On the first finger lift the count is still 2, since it includes the lifting
                // pointer. The mean must rise over 64 dp: a start of 900 px and an end of 600 px
                // give 300 px, enough at 3x density where 64 dp is 192 px. A NaN start makes the
                // difference NaN and the test false.
                if (ev.getPointerCount() == 2 && mTwoFingerStartY - (ev.getY(0) + ev.getY(1)) / 2
                        > Utilities.pxFromDp(64, getResources().getDisplayMetrics())
                        && ACTION_HIDDEN_APPS.equals(LauncherPrefs.getString(this, PREF_TWO_FINGERS_UP, null))) {
                    startActivity(new Intent(this, HideAppsShowActivity.class));
                }
                // The start is reset on every lift, so the remaining finger cannot trigger the
                // gesture again.
                mTwoFingerStartY = Float.NaN;
                break;
            case MotionEvent.ACTION_DOWN:
            // A new first touch or a cancelled gesture clears any stale start.
            case MotionEvent.ACTION_CANCEL:
                mTwoFingerStartY = Float.NaN;
                break;
        }
    }
}
