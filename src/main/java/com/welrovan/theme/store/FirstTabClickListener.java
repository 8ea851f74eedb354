/*
 * Ripple-complete listener that switches the tab activity to its first tab, index 0, once the
 * ripple finishes.
 */
package com.welrovan.theme.store;

final class FirstTabClickListener implements RippleView.OnRippleCompleteListener {
    final ThemeTabActivity activity;

    FirstTabClickListener(ThemeTabActivity themeTabActivity) {
        this.activity = themeTabActivity;
    }

    @Override
    public final void onRippleComplete() {
        this.activity.selectTab(0);
    }
}
