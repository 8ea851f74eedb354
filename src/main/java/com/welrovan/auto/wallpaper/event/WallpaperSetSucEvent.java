package com.welrovan.auto.wallpaper.event;

/**
 * Posted on EventBus after an artwork was set as the wallpaper.
 */
public final class WallpaperSetSucEvent {
}
