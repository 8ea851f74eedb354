/*
 * Wraps framework calls for colors, runtime permission checks and requests, sending a pending
 * intent, and setting builder fields for media descriptions and print attributes.
 */
package android.support.v4.media;

import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaDescription;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;

import com.example.feedback_client.MainActivity;
import com.welrovan.oreo.R;

public final class NotificationHelper {
    public static int getColorById(int n, Context context) {
        return context.getColor(n);
    }

    public static void requestPermissionsFromActivity(MainActivity mainActivity, String[] permissions) {
        // Always uses request code 1, so the activity's permission-result callback receives 1 for
        // every request made through here.
        mainActivity.requestPermissions(permissions, 1);
    }

    public static int checkWriteStoragePermission(Context context) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED rather than a boolean.
        return context.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    public static void sendPendingIntent(PendingIntent pendingIntent, Bundle bundle) throws PendingIntent.CanceledException {
        // Sends with no context, result code 0, no fill-in intent and no completion callback,
        // passing only the bundle as send options; a cancelled intent throws CanceledException.
        pendingIntent.send(null, 0, null, null, null, null, bundle);
    }

    public static void setBuilderMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static void setDuplexModeValue(PrintAttributes.Builder builder, int n) {
        builder.setDuplexMode(n);
    }

    public static int getNotificationIconColor(Context context) {
        return context.getColor(R.color.notification_icon_default_color);
    }
}
