/*
 * Serves as the base record for launcher items: position by container, page and cell, span in
 * cells, label, and owning user, which defaults to the current process's user. Each instance takes
 * the next id from a process-wide atomic counter, so ids stay unique and increasing even when
 * items are made on several threads.
 */
package com.torrovex.launcher;

import android.content.ComponentName;
import android.os.Process;
import android.os.UserHandle;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One item of the launcher: where it sits (container, page, cell) and how many cells it spans.
 */
public class ItemInfo {
    /** Container of items placed directly on a workspace page. */
    public static final long CONTAINER_DESKTOP = -100;

    private static final AtomicLong sNextId = new AtomicLong();

    /** Unique for the process. A folder's items carry the folder's id as their container. */
    public long id = sNextId.incrementAndGet();
    public long container = CONTAINER_DESKTOP;
    public long screenId;
    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;
    public CharSequence title;
    public UserHandle user = Process.myUserHandle();

    /**
     * The component this item starts or shows, or null when it has none.
     */
    public ComponentName getTargetComponent() {
        return null;
    }
}
