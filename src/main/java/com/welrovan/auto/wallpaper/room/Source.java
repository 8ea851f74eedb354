/*
 * Row of the sources table keyed by authority; SourceDao.selectSource keeps selected true on at
 * most one row.
 */
package com.welrovan.auto.wallpaper.room;

/**
 * An artwork source; at most one is selected, the current source.
 */
public final class Source {
    public String authority;
    public String label;
    public boolean selected;
    public boolean supportsNextArtwork;
}
