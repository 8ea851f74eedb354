/*
 * Each method passes its arguments straight to a single framework call: reading a toolbar's bottom
 * title margin, asking an activity for drag-and-drop permissions, unsubscribing a browser
 * callback, and preparing playback by media id.
 */
package android.support.v4.media;

import android.app.Activity;
import android.media.browse.MediaBrowser;
import android.media.session.MediaController;
import android.os.Bundle;
import android.view.DragEvent;
import android.widget.Toolbar;

public final class MediaSessionHelper {
    public static int getToolbarTitleMarginBottom(Toolbar toolbar) {
        return toolbar.getTitleMarginBottom();
    }

    /**
     * The returned permissions object is discarded, so the caller keeps no handle to release it.
     */
    public static void requestDragPermissions(Activity activity, DragEvent dragEvent) {
        activity.requestDragAndDropPermissions(dragEvent);
    }

    public static void unsubscribeItem(MediaBrowser mediaBrowser, String string, MediaBrowser.SubscriptionCallback subscriptionCallback) {
        mediaBrowser.unsubscribe(string, subscriptionCallback);
    }

    public static void prepareFromMediaId(MediaController.TransportControls transportControls, String string, Bundle bundle) {
        transportControls.prepareFromMediaId(string, bundle);
    }
}
