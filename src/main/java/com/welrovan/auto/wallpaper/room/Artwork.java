/*
 * Plain row of the artwork table; ArtworkDao.insert fills in id and replaces a zero dateAdded with
 * the insert time.
 */
package com.welrovan.auto.wallpaper.room;

import android.net.Uri;

/**
 * One artwork published by a source. The newest one (by dateAdded) is the current artwork.
 */
public final class Artwork {
    public long id;
    public String sourceAuthority;
    public Uri imageUri;
    public String title;
    public String token;
    public long dateAdded;
}
