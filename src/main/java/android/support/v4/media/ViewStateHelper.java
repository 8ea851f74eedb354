/*
 * Groups integer-coded lookup tables with string-building utilities. The state, layout and event
 * tables throw a NullPointerException for unlisted codes, while getFeedbackType returns the text
 * "null" instead. parseSpriteMode maps sprite-mode names to the codes 1 to 3.
 */
package android.support.v4.media;

import com.welrovan.oreo.R;
import com.torrovex.launcher.util.MainThreadInitializedObject;
import com.umeng.commonsdk.debug.UMLogUtils;

public final class ViewStateHelper implements MainThreadInitializedObject.ObjectProvider {
    /**
     * Codes 1, 3 and 4 give true and only code 2 gives false; code 4 falls through to the initial
     * true value, and any other code throws.
     */
    public static boolean isEnabledForState(int n) {
        boolean enabled = true;
        if (n == 1) {
            return true;
        }
        if (n == 2) {
            return false;
        }
        if (n == 3) {
            return true;
        }
        if (n != 4) {
            throw null;
        }
        return enabled;
    }

    /**
     * Codes 1 to 4 select one of four layouts; anything else throws a NullPointerException.
     */
    public static int getLayoutResId(int n) {
        if (n == 1) {
            return R.layout.deep_shortcut;
        }
        if (n == 2) {
            return R.layout.notification;
        }
        if (n == 3) {
            return R.layout.system_shortcut;
        }
        if (n == 4) {
            return R.layout.system_shortcut_icon_only;
        }
        throw null;
    }

    public static String concatThree(String str, String str2, String str3) {
        return str + str2 + str3;
    }

    public static String appendUrl(String str, StringBuilder sb) {
        // Appends whatever UMLogUtils.makeUrl returns for str and then returns the builder's
        // entire content.
        sb.append(UMLogUtils.makeUrl(str));
        return sb.toString();
    }

    /**
     * Returns a fresh builder rather than a String, so callers can keep appending to it.
     */
    public static StringBuilder builderWithNumber(String str, int n, String str2) {
        return new StringBuilder().append(str).append(n).append(str2);
    }

    public static StringBuilder builderOf(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    /**
     * The separator is appended as a single char, for example "a", ':' and "b" give "a:b".
     */
    public static void appendWithSeparator(StringBuilder sb, String str, char separator, String str2) {
        sb.append(str);
        sb.append(separator);
        sb.append(str2);
    }

    /**
     * Codes 1 to 10 map in order from touchDown to keyTyped, so code 10 gives keyTyped; any code
     * outside that range throws.
     */
    public static String getEventTypeName(int n) {
        if (n == 1) {
            return "touchDown";
        }
        if (n == 2) {
            return "touchUp";
        }
        if (n == 3) {
            return "touchDragged";
        }
        if (n == 4) {
            return "mouseMoved";
        }
        if (n == 5) {
            return "enter";
        }
        if (n == 6) {
            return "exit";
        }
        if (n == 7) {
            return "scrolled";
        }
        if (n == 8) {
            return "keyDown";
        }
        if (n == 9) {
            return "keyUp";
        }
        if (n != 10) {
            throw null;
        }
        return "keyTyped";
    }

    /**
     * Codes 1 to 3 give Correct, Animate and Wrong; any other code returns the four-letter string
     * "null" instead of throwing.
     */
    public static String getFeedbackType(int n) {
        if (n == 1) {
            return "Correct";
        }
        if (n == 2) {
            return "Animate";
        }
        if (n == 3) {
            return "Wrong";
        }
        return "null";
    }

    /**
     * Matching is exact and case-sensitive: "single" gives 1, "random" gives 2 and "animated"
     * gives 3. A null name throws a NullPointerException, and any other name throws an
     * IllegalArgumentException that includes that name.
     */
    public static int parseSpriteMode(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("single")) {
            return 1;
        }
        if (str.equals("random")) {
            return 2;
        }
        if (!str.equals("animated")) {
            throw new IllegalArgumentException("No enum constant com.badlogic.gdx.graphics.g2d.ParticleEmitter.SpriteMode."
                    .concat(str));
        }
        return 3;
    }
}
