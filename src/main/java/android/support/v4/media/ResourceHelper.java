/*
 * Thin wrappers over framework calls: clip-reveal activity options, a storage permission check,
 * color and media-URI lookups, ripple radius, URI playback and removal of an animation callback.
 */
package android.support.v4.media;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable2.AnimationCallback;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.media.MediaDescription;
import android.media.session.MediaController;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

public final class ResourceHelper {
    public static ActivityOptions makeClipRevealOptions(View view, int n, int n2) {
        // The reveal starts at the view's top-left corner (0, 0), with n as its width and n2 as
        // its height.
        return ActivityOptions.makeClipRevealAnimation(view, 0, 0, n, n2);
    }

    public static int checkReadStoragePermission(Context context) {
        // Returns PERMISSION_GRANTED or PERMISSION_DENIED from PackageManager, not a boolean.
        return context.checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
    }

    public static ColorStateList getColorStateListById(int n, Context context) {
        return context.getColorStateList(n);
    }

    public static Uri getMediaUri(MediaDescription mediaDescription) {
        return mediaDescription.getMediaUri();
    }

    public static void setRippleRadius(RippleDrawable rippleDrawable, int n) {
        // The radius is passed through unchanged as an int, with no conversion from dp.
        rippleDrawable.setRadius(n);
    }

    public static void playFromUri(MediaController.TransportControls transportControls, Uri uri, Bundle bundle) {
        transportControls.playFromUri(uri, bundle);
    }

    public static boolean removeAnimationCallback(AnimatedVectorDrawable animatedVectorDrawable, AnimationCallback animationCallback) {
        // Returns false when the callback was not registered on this drawable.
        return animatedVectorDrawable.unregisterAnimationCallback(animationCallback);
    }
}
