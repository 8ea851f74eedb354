/*
 * Creates toasts, and can replace the handler inside a toast's internal TN object with
 * SafeHandler. SafeHandler passes every message to the original handler but drops
 * WindowManager.BadTokenException. The swap goes through reflection on private fields. Any failure
 * there is swallowed and leaves the toast unchanged.
 */
package util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

public class ToastUtils {
    /** duration 0 is short, 1 is long; the caller shows it. */
    public static Toast makeToast(Context context, int duration, String text) {
        return Toast.makeText(context, text, duration);
    }

    /** Android 7.x: a toast whose window token is gone throws BadTokenException from its TN handler; swallow it. */
    public static void fixToast(Toast toast) {
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception ignored) {
        }
    }

    private static final class SafeHandler extends Handler {
        private final Handler wrapped;

        SafeHandler(Handler wrapped) {
            // Building on the old handler's looper keeps every message on the same thread it ran
            // on before the swap.
            super(wrapped.getLooper());
            this.wrapped = wrapped;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                wrapped.handleMessage(msg);
            } catch (WindowManager.BadTokenException ignored) {
            }
        }
    }
}
