/*
 * Binds each launchable app to a checkable row whose state is a boolean in the badge_pref file,
 * keyed by package name. A tap flips that boolean and rebinds the row. Switching a badge on is
 * refused while this app is not among the enabled notification listeners; the tap then shows a
 * dialog whose positive button gets a PermissionDialogClickListener built with this adapter.
 * Switching a badge off never needs access.
 */
package com.torrovex.launcher.appbadge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.welrovan.oreo.R;

import java.util.List;

import sidebar.PermissionDialogClickListener;

/**
 * App-badge settings list: one row per app, checked when the app's notification badge is on
 * (pref file badge_pref, key = package). Turning a badge on needs notification access; without it
 * the row asks for it first.
 */
public final class BadgeAppListAdapter extends RecyclerView.Adapter<BadgeAppListAdapter.AppViewHolder> {
    /**
     * Package-visible; onConfirmClick reads it to start the settings screen.
     */
    final Context context;
    private final List<ResolveInfo> apps;
    private final SharedPreferences prefs;

    static final class AppViewHolder extends RecyclerView.ViewHolder {
        final CheckedTextView label;

        AppViewHolder(CheckedTextView label) {
            super(label);
            this.label = label;
        }
    }

    public BadgeAppListAdapter(Context context, List<ResolveInfo> apps) {
        this.context = context;
        this.apps = apps;
        // Keyed by package, so all launcher activities of one package share one switch.
        this.prefs = context.getSharedPreferences("badge_pref", Context.MODE_PRIVATE);
    }

    /** Positive button of the notification-access dialog: opens the notification-listener settings. */
    public static void onConfirmClick(BadgeAppListAdapter adapter) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
        // that is not an Activity.
        if (!(adapter.context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        adapter.context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppViewHolder((CheckedTextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        PackageManager pm = context.getPackageManager();
        String pkg = apps.get(position).activityInfo.packageName;
        holder.label.setText(apps.get(position).loadLabel(pm));
        // A missing key counts as off.
        boolean on = prefs.getBoolean(pkg, false);
        holder.label.setChecked(on);
        // The lambda captures on at bind time; notifyItemChanged rebinds the row, so the next tap
        // reads the new value.
        holder.label.setOnClickListener(v -> {
            // Only switching on checks access; without access the tap shows the dialog and stores
            // nothing.
            if (!on && !NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())) {
                showPermissionDialog();
                return;
            }
            prefs.edit().putBoolean(pkg, !on).apply();
            // The position is read at tap time, because the bound position may have shifted since
            // the bind.
            notifyItemChanged(holder.getAbsoluteAdapterPosition());
        });
    }

    /** Asks for notification access, which badges are counted from. */
    void showPermissionDialog() {
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.notice)
                .setMessage(R.string.badge_notification_access)
                .setPositiveButton(R.string.got_it, new PermissionDialogClickListener(1, this))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
