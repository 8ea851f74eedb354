/*
 * Nine grab zones: four corners, four edges and CENTER.
 */
package handle;

/** The part of the crop window that a touch grabs. */
public enum CropHandle {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT, LEFT, TOP, RIGHT, BOTTOM, CENTER
}
