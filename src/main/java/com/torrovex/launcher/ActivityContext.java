package com.torrovex.launcher;

/** Marks the launcher's own activities, so helpers can find them behind context wrappers. */
public interface ActivityContext {
}
