/*
 * Maps small integer codes to brightness settings and holds a few unrelated arithmetic, string and
 * logging helpers. The brightness methods share one numbering, 1 to 6, where 1 is AUTO and 2 to 6
 * are 5, 10, 50, 80 and 100 percent. getBrightnessLabel resolves its text through
 * getBrightnessLabelRes, so both use the same table.
 */
package android.support.v4.media;

import android.opengl.GLES20;
import android.os.RemoteException;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.internal.ads.zzcgg;
import com.welrovan.oreo.R;

public final class BrightnessHelper {
    /**
     * Any code outside 1 to 6 reaches throw null, which raises a NullPointerException instead of
     * returning a resource id.
     */
    public static int getBrightnessLabelRes(int i) {
        switch (i) {
            case 1: {
                return R.string.brightness_auto;
            }
            case 2: {
                return R.string.brightness_5;
            }
            case 3: {
                return R.string.brightness_10;
            }
            case 4: {
                return R.string.brightness_50;
            }
            case 5: {
                return R.string.brightness_80;
            }
            case 6: {
                return R.string.brightness_100;
            }
        }
        throw null;
    }

    /**
     * Code 1 gives -1 rather than a percentage, so callers must test for it before treating the
     * result as a brightness level; for example, 4 gives 50.
     */
    public static int getBrightnessPercent(int i) {
        switch (i) {
            case 1: {
                return -1;
            }
            case 2: {
                return 5;
            }
            case 3: {
                return 10;
            }
            case 4: {
                return 50;
            }
            case 5: {
                return 80;
            }
            case 6: {
                return 100;
            }
        }
        throw null;
    }

    /**
     * Unlike the other two tables, an unknown code returns the four-letter string "null" instead
     * of throwing.
     */
    public static String getBrightnessName(int i) {
        switch (i) {
            case 1: {
                return "AUTO";
            }
            case 2: {
                return "PERCENT_5";
            }
            case 3: {
                return "PERCENT_10";
            }
            case 4: {
                return "PERCENT_50";
            }
            case 5: {
                return "PERCENT_80";
            }
            case 6: {
                return "PERCENT_100";
            }
        }
        return "null";
    }

    /**
     * The resource lookup runs first, so an out-of-range code throws before the activity is used.
     */
    public static String getBrightnessLabel(int i, FragmentActivity fragmentActivity) {
        return fragmentActivity.getString(getBrightnessLabelRes(i));
    }

    // GL wrap modes: MIRRORED_REPEAT, CLAMP_TO_EDGE, REPEAT
    public static int getTextureWrap(int i) {
        if (i == 1) {
            return GLES20.GL_MIRRORED_REPEAT;
        }
        if (i == 2) {
            return GLES20.GL_CLAMP_TO_EDGE;
        }
        if (i == 3) {
            return GLES20.GL_REPEAT;
        }
        throw null;
    }

    /**
     * Division is float division, so f3 of zero yields infinity or NaN, not an exception; for
     * example, (10 - 4) / 2 + 1 = 4.
     */
    public static float subtractDivideAdd(float f, float f2, float f3, float f4) {
        return (f - f2) / f3 + f4;
    }

    /**
     * The new exception carries neither str nor e, and callers must throw it themselves.
     */
    public static RemoteException logAndCreateRemoteException(String str, Throwable e) {
        zzcgg.zzg(str, e);
        return new RemoteException();
    }

    public static String concatNumber(String str, int i) {
        return str + i;
    }

    public static void appendFour(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    /**
     * Evaluates left to right as (f / f2) * f3 + f4, for example 6 / 3 * 4 + 1 = 9.
     */
    public static float divideMultiplyAdd(float f, float f2, float f3, float f4) {
        return f / f2 * f3 + f4;
    }
}
