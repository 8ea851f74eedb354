package com.torrovex.launcher;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torrovex.launcher.allapps.AllAppsContainerView;
import com.torrovex.launcher.dragndrop.DragLayer;
import com.torrovex.launcher.popup.PopupDataProvider;
import com.torrovex.launcher.slidingmenu.BaseActivity;
import com.welrovan.oreo.R;

import java.util.ArrayList;

/**
 * The home screen activity: the workspace with its page indicator, the overview panel and the
 * apps drawer.
 */
public class Launcher extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, ActivityContext {
    public static final int STATE_WORKSPACE = 0;
    public static final int STATE_OVERVIEW = 1;
    public static final int STATE_APPS = 2;

    /** What the launcher shows: STATE_WORKSPACE, STATE_OVERVIEW or STATE_APPS. */
    public static int mState = STATE_WORKSPACE;

    public View mLauncherView;
    public Workspace mWorkspace;
    private DragLayer mDragLayer;
    private ViewGroup mOverviewPanel;
    private AllAppsContainerView mAppsView;
    private PopupDataProvider mPopupDataProvider;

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
        mState = STATE_WORKSPACE;

        mWorkspace.setup();
        mWorkspace.setPageSwitchListener(new Launcher$53(this));
        findViewById(R.id.widget_button).setOnClickListener(this);
        findViewById(R.id.all_apps_button).setOnClickListener(this);
        mAppsView.loadApps();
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
        mAppsView.setVisibility(View.GONE);
        mWorkspace.setState(Workspace.State.NORMAL, animated);
        mState = STATE_WORKSPACE;
        if (onComplete != null) {
            onComplete.run();
        }
    }

    public void showAppsView(boolean animated) {
        mAppsView.updateMostApps();
        mAppsView.setVisibility(View.VISIBLE);
        mWorkspace.setState(Workspace.State.NORMAL_HIDDEN, animated);
        mState = STATE_APPS;
    }

    /**
     * Places the picked item at the given cell of the page screenId.
     */
    void addPendingItem(PendingAddItemInfo info, long container, long screenId, int[] cell, int spanX, int spanY) {
        LauncherAppWidgetInfo item = new LauncherAppWidgetInfo(new ComponentName(this, info.customWidget.getClass()));
        item.title = info.title;
        item.container = container;
        item.screenId = screenId;
        item.cellX = cell[0];
        item.cellY = cell[1];
        item.spanX = spanX;
        item.spanY = spanY;
        View view = getLayoutInflater().inflate(info.customWidget.getWidgetLayout(), mWorkspace.getScreenWithId(screenId), false);
        mWorkspace.addInScreen(view, item);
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
                    showWorkspace(null, true);
                    CellLayout page = (CellLayout) mWorkspace.getChildAt(mWorkspace.getCurrentPage());
                    mWorkspace.onDropExternal(new int[]{page.getWidth() / 2, page.getHeight() / 2}, widgets.get(which), page);
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_apps_button) {
            showAppsView(true);
        } else if (v.getId() == R.id.widget_button) {
            showWidgetsPicker();
        } else if (v.getTag() instanceof AppInfo) {
            startActivitySafely(((AppInfo) v.getTag()).intent);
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
     * A long-press on a page of the workspace opens the overview.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mState != STATE_WORKSPACE) {
            return false;
        }
        showOverviewMode();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The home screen stays; back only closes the overview or the apps drawer
        if (mState != STATE_WORKSPACE) {
            showWorkspace(null, true);
        }
    }
}
