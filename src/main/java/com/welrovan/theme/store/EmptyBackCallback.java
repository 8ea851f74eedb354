/*
 * Result callback whose back ignores the returned string and does nothing.
 */
package com.welrovan.theme.store;

import callback.ResultCallback;

final class EmptyBackCallback implements ResultCallback {
    EmptyBackCallback() {
    }

    @Override
    public final void back(String str) {
    }
}
