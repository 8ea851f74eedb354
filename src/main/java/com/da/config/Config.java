/*
 * Two mutable static floats that read 0 until the host sets them.
 */
package com.da.config;

/** Screen size of the particle surface, set by its host when the surface changes. */
public class Config {
    public static float screenWidth;
    public static float screenHeight;
}
