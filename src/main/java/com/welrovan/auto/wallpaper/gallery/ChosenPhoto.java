package com.welrovan.auto.wallpaper.gallery;

import android.net.Uri;

/**
 * A photo, or with isTreeUri a whole folder, that the user chose for the gallery source.
 */
public final class ChosenPhoto {
    public long id;
    public Uri uri;
    public boolean isTreeUri;

    public ChosenPhoto(Uri uri, boolean isTreeUri) {
        this.uri = uri;
        this.isTreeUri = isTreeUri;
    }
}
