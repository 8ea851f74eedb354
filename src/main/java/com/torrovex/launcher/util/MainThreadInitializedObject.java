package com.torrovex.launcher.util;

/** A singleton created on the main thread by its provider. */
public class MainThreadInitializedObject {
    /** Supplies the object; implementations add their own factory members. */
    public interface ObjectProvider {
    }
}
