/*
 * Ripple-complete listener that switches the tab activity to its second tab, index 1, once the
 * ripple finishes.
 */
package com.welrovan.theme.store;

final class SecondTabClickListener implements RippleView.OnRippleCompleteListener {
    final ThemeTabActivity activity;

    SecondTabClickListener(ThemeTabActivity themeTabActivity) {
        this.activity = themeTabActivity;
    }

    @Override
    public final void onRippleComplete() {
        this.activity.selectTab(1);
    }
}
