/*
 * Result row of the artwork-with-source join; source is null when no sources row matched the
 * artwork's authority.
 */
package com.welrovan.auto.wallpaper.room;

/**
 * An artwork with its source (null when the source is not stored).
 */
public final class ArtworkSource {
    public Artwork artwork;
    public Source source;
}
