/*
 * Holds the drawer state that AllAppsContainerView fills and reads: the full app list in label
 * order, the predicted apps and the set of components marked as new installs. The two mutators
 * that change what is drawn call onAppsUpdated on the owning container. setPredictedApps does not,
 * so its caller has to redraw.
 */
package com.torrovex.launcher.allapps;

import android.content.ComponentName;

import com.torrovex.launcher.AppInfo;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * The drawer's apps by label, the predicted (most used) apps and the newly installed ones.
 */
public class AlphabeticalAppsList {
    private final AllAppsContainerView mContainer;
    /**
     * getApps returns this list itself, and it is only ever changed in place, so callers and the
     * adapter see later changes.
     */
    private final ArrayList<AppInfo> mApps = new ArrayList<>();
    private final ArrayList<AppInfo> mPredictedApps = new ArrayList<>();
    /**
     * Looked up by ComponentName, so a mark survives a reload of the app list as long as the
     * component stays the same.
     */
    private final HashSet<ComponentName> mNewInstalls = new HashSet<>();

    AlphabeticalAppsList(AllAppsContainerView container) {
        mContainer = container;
    }

    void setApps(List<AppInfo> apps) {
        Collator collator = Collator.getInstance();
        mApps.clear();
        mApps.addAll(apps);
        // Collator follows the default locale's rules rather than character codes; String.valueOf
        // turns a null title into the text "null" instead of throwing.
        Collections.sort(mApps, (a, b) -> collator.compare(String.valueOf(a.title), String.valueOf(b.title)));
        mContainer.onAppsUpdated();
    }

    public List<AppInfo> getApps() {
        return mApps;
    }

    void setPredictedApps(List<AppInfo> apps) {
        mPredictedApps.clear();
        mPredictedApps.addAll(apps);
    }

    public List<AppInfo> getPredictedApps() {
        return mPredictedApps;
    }

    /**
     * Marks these apps as new installs (the others lose the mark); with notify, the drawer shows
     * the marks at once.
     */
    public void setNewInstallAppsComponents(ArrayList<ComponentName> components, boolean notify) {
        mNewInstalls.clear();
        mNewInstalls.addAll(components);
        if (notify) {
            mContainer.onAppsUpdated();
        }
    }

    public boolean isNewInstall(AppInfo app) {
        return mNewInstalls.contains(app.componentName);
    }
}
