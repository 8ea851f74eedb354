/*
 * Refreshes ThemeLatestView's adapter from its themeList; if the adapter has not been created yet,
 * the refresh is skipped.
 */
package com.welrovan.theme.store;

final class RefreshLatestAdapterRunnable implements Runnable {
    final ThemeLatestView latestView;

    RefreshLatestAdapterRunnable(ThemeLatestView view) {
        this.latestView = view;
    }

    @Override
    public final void run() {
        if (this.latestView.adapter != null) {
            this.latestView.adapter.notifyDataSetChanged();
        }
    }
}
