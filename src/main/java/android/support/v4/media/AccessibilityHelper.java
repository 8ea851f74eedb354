/*
 * Thin static wrappers that forward their arguments unchanged to framework media and accessibility
 * calls: reading a window's anchor node, subscribing to a media browser item with options, and
 * asking transport controls to prepare playback from a URI.
 */
package android.support.v4.media;

import android.media.browse.MediaBrowser;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

public final class AccessibilityHelper {
    /**
     * Returns the node the framework reports as this window's anchor, passing any null result
     * through unchanged.
     */
    public static AccessibilityNodeInfo getWindowAnchor(AccessibilityWindowInfo accessibilityWindowInfo) {
        return accessibilityWindowInfo.getAnchor();
    }

    public static void subscribeItem(MediaBrowser mediaBrowser, String string, Bundle bundle, MediaBrowser.SubscriptionCallback subscriptionCallback) {
        mediaBrowser.subscribe(string, bundle, subscriptionCallback);
    }

    public static void prepareFromUri(MediaController.TransportControls transportControls, Uri uri, Bundle bundle) {
        transportControls.prepareFromUri(uri, bundle);
    }
}
