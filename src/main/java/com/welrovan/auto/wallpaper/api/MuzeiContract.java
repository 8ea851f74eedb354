package com.welrovan.auto.wallpaper.api;

import android.net.Uri;

/**
 * URIs of the artwork content provider (MuzeiProvider).
 */
public final class MuzeiContract {
    public static final String AUTHORITY = "com.welrovan.oreo.muzei";

    private MuzeiContract() {
    }

    public static final class Artwork {
        /** Opening it reads the current artwork's image; it is notified when the current artwork changes. */
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/artwork");

        private Artwork() {
        }
    }
}
