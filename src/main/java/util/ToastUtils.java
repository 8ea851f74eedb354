package util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper.
 */
public class ToastUtils {

    /** A toast of text for duration (Toast.LENGTH_SHORT 0 or LENGTH_LONG 1), not yet shown. */
    public static Toast makeToast(Context ctx, int duration, String text) {
        return Toast.makeText(ctx, text, duration);
    }
}
