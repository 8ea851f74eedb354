/*
 * Hands a loaded list of latest themes to ThemeLatestView: back ignores its string, replaces the
 * view's themeList with the captured list, and posts an adapter refresh.
 */
package com.welrovan.theme.store;

import java.util.ArrayList;

import callback.ResultCallback;

final class LatestThemesCallback implements ResultCallback {
    final ThemeLatestView latestView;
    final ArrayList themes;

    LatestThemesCallback(ThemeLatestView view, ArrayList list) {
        this.latestView = view;
        this.themes = list;
    }

    @Override
    public final void back(String str) {
        // Replacing the contents under themeList's own lock keeps code synchronized on it from
        // seeing a half-filled list.
        synchronized (this.latestView.themeList) {
            this.latestView.themeList.clear();
            this.latestView.themeList.addAll(this.themes);
        }
        ThemeLatestView view = this.latestView;
        view.getClass();
        // Posting runs the refresh on the view's UI thread, whichever thread calls back.
        view.post(new RefreshLatestAdapterRunnable(view));
    }
}
