/*
 * Holds an installed app's component, label, icon and install time. From the component it builds
 * the launch intent: main action, launcher category, started as a new task. getTargetComponent
 * returns that component, while the base item returns null.
 */
package com.torrovex.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An installed app listed in the apps drawer.
 */
public class AppInfo extends ItemInfo {
    public final ComponentName componentName;
    public final Intent intent;
    public final Drawable icon;
    /** From PackageInfo.firstInstallTime. */
    public final long firstInstallTime;

    public AppInfo(ComponentName componentName, CharSequence title, Drawable icon, long firstInstallTime) {
        this.componentName = componentName;
        this.title = title;
        this.icon = icon;
        this.firstInstallTime = firstInstallTime;
        this.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(componentName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public ComponentName getTargetComponent() {
        return componentName;
    }
}
