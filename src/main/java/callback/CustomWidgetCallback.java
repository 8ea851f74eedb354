/*
 * The host calls these methods. The touch methods return a boolean result, and the ad methods
 * return nothing.
 */
package callback;

/** Touch and ad events that a custom widget receives from its host. */
public interface CustomWidgetCallback {
    boolean onDrag(int x, int y, int dx, int dy);

    boolean onDrop(int x, int y, int dx, int dy);

    boolean onScroll(int dx, int dy);

    boolean onTouchDown(int x, int y, int pointer);

    void onAdClick();

    void onAdShow();
}
