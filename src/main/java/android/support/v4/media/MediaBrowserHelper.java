/*
 * Forwards to View scroll-indicator setters and to MediaBrowser item lookup without changing any
 * argument.
 */
package android.support.v4.media;

import android.media.browse.MediaBrowser;
import android.view.View;

public final class MediaBrowserHelper {
    /**
     * Uses the two-argument form, which changes only the indicator bits selected by the mask n2
     * and leaves the others as they were.
     */
    public static void setScrollIndicatorsFull(int n, int n2, View view) {
        view.setScrollIndicators(n, n2);
    }

    /**
     * Replaces the view's entire set of indicator flags with n.
     */
    public static void setScrollIndicatorsFlags(int n, View view) {
        view.setScrollIndicators(n);
    }

    public static void requestItem(MediaBrowser mediaBrowser, String string, MediaBrowser.ItemCallback itemCallback) {
        mediaBrowser.getItem(string, itemCallback);
    }
}
