/*
 * Holds integer-coded lookup tables and a few context and string utilities. getHashValue and
 * getConfigKey share the codes 1 to 29, and indexOfHashName turns a string into one of those codes
 * by comparing a value computed from it against every hash in the table. unwrapActivityContext
 * walks a wrapper chain to find an ActivityContext, and parseSide turns a side name into a code
 * from 1 to 3. Each table throws a NullPointerException for codes it does not list.
 */
package android.support.v4.media;

import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.welrovan.oreo.R;
import com.torrovex.launcher.ActivityContext;

import enums.EnumValues;

public final class ConfigHelper {
    /**
     * Odd codes 1, 3 and 5 give true and even codes 2, 4 and 6 give false; anything else throws a
     * NullPointerException.
     */
    public static boolean getDefaultFlag(int i) {
        if (i == 1) {
            return true;
        }
        if (i == 2) {
            return false;
        }
        if (i == 3) {
            return true;
        }
        if (i == 4) {
            return false;
        }
        if (i == 5) {
            return true;
        }
        if (i == 6) {
            return false;
        }
        throw null;
    }

    /**
     * Codes come in pairs: 1 and 2 share the cancel text and 3 and 4 share the retry text. Code 5
     * gives the back text, and code 6 returns -1 instead of a resource id, so callers must check
     * for it before loading a string.
     */
    public static int getDisplayResId(int i) {
        if (i == 1) {
            return R.string.cancel;
        }
        if (i == 2) {
            return R.string.cancel;
        }
        if (i == 3) {
            return R.string.lockpattern_retry_button_text;
        }
        if (i == 4) {
            return R.string.lockpattern_retry_button_text;
        }
        if (i == 5) {
            return R.string.lockpattern_back_button_text;
        }
        if (i == 6) {
            return -1;
        }
        throw null;
    }

    /**
     * Codes 1 to 28 hold 64-character hex strings compared by indexOfHashName, while code 29 holds
     * "0"; any other code throws a NullPointerException.
     */
    public static String getHashValue(int i) {
        if (i == 1) {
            return "e214573905d30571c95cc1c6c2f687070e8e600898c9427a49df44b71618cc81";
        }
        if (i == 2) {
            return "778555daab4a5e0ead751cf45366200c93662d2f4bb7ecf5fe2d774906acc1a5";
        }
        if (i == 3) {
            return "a9aa41c77f240f438384e281dd01fdb3d9aa7fb2881d4810fa4ba20713fcfd49";
        }
        if (i == 4) {
            return "baa0d06e00b28b527c5f84f73213da12d420f3d9b858101da6ac49a614b71190";
        }
        if (i == 5) {
            return "df2b722f53e22476ad77d0517b24f14af2489d0ec359b323a4ffc43058403e01";
        }
        if (i == 6) {
            return "c18e6c7f9ce9dedba8a8cbb9e8b245ca0912945611282c140c549f55406a91db";
        }
        if (i == 7) {
            return "d52915a2594ff3f5e41445278ebdafa0683df56fb41cdfaab9644ecba67210ef";
        }
        if (i == 8) {
            return "bbb39450acad7c6f9972cac101043a8d6ce599b9fe77832310c4e4486c3db62b";
        }
        if (i == 9) {
            return "5b0307b74e96de861cd3fe6fb734d5ca914740e9308eaadad505ce654e2c73ad";
        }
        if (i == 10) {
            return "b8c5df6a3342d5f87d7db08263f9549c276b74ad01d70dbf12ff8a5da20d2eb8";
        }
        if (i == 11) {
            return "0f8b6eedac0128b2ed3b5709662b496665f4b94994ea722011bcb05854dba1a1";
        }
        if (i == 12) {
            return "4957751df3ad5a6954cfd868ed8f1e3a13bf2fcd15601b55c807134644e94574";
        }
        if (i == 13) {
            return "85026e0729d8bbf1bccc6269f9cf7ab9772b90ad5753ac29b6fa6ea96c9f977a";
        }
        if (i == 14) {
            return "0337a08271785f216907d68a5b6da8d8bcb39bd10cec37dd9f84db85cc80509f";
        }
        if (i == 15) {
            return "3d9ab0dd2e243c00f37ee0441fd1cb9846dcf74a9c896d37582107c8fe4e4a03";
        }
        if (i == 16) {
            return "7197a39376918d849008c03c3e5fa205c5399d749f160d2c2c537c229c852cd1";
        }
        if (i == 17) {
            return "0656ab3f363fc9ff34b6d5253151e7afae74ffceed7c01763d6ef09bdfc6c7e6";
        }
        if (i == 18) {
            return "6ce1d5a5c8c86c76fba8e2f91d51e9bc64d236058a1bc5dbeafbffb73bcbd6e0";
        }
        if (i == 19) {
            return "bfdc237e067ce80b93351469888bc2d2c8e255d5dc53a5d4505ce086fe01aa7b";
        }
        if (i == 20) {
            return "1ff00acf4d101b7d3a85ccbbbb832bf4a412e63b48c8877b1ee88c9f6840548b";
        }
        if (i == 21) {
            return "7608fa0fa18cdf9a3fc377c32849d300f060b8c31acdf78a6bbd1c4cc77628fa";
        }
        if (i == 22) {
            return "ab439837c2e5d357fc8704c8650499f1e45892880a72e20cf9d5e1bd67887e36";
        }
        if (i == 23) {
            return "c1958009c7d582dd3c95d7827787e463bc33ffb9e605b3a44b7a53d1e28df198";
        }
        if (i == 24) {
            return "52a74ae3a18de3335d4dd38c5e3d492ef5e90f99d6a18b308a55dc49c65b2da4";
        }
        if (i == 25) {
            return "2605f3ee718aef90f2569a596b000f7ae64572697bc99a440437ab0d9fb890ba";
        }
        if (i == 26) {
            return "eb25709fe1f996997985d8335012b85238395bde49e0e74d8b2f4fab38312c8e";
        }
        if (i == 27) {
            return "80e8316f0af99bb5d5466022fcc3467ac1faf6760a22f5192b956c095f702859";
        }
        if (i == 28) {
            return "a9d5eaa6f5b73f27bb4b1f623a149293e9b10a132cea57f3d23021160e86ebb3";
        }
        if (i == 29) {
            return "0";
        }
        throw null;
    }

    /**
     * indexOfHashName passes every code returned here to getHashValue, so any code outside 1 to 29
     * would make that lookup throw.
     */
    public static int[] getValues() {
        return EnumValues.of(29);
    }

    // Falls back to 29 (UNRECOGNIZABLE) when no hash matches
    public static int indexOfHashName(String str) {
        // An empty or null result skips the search entirely and goes straight to the fallback.
        String hash = com.taboola.android.utils.d_2.a(str);
        if (!TextUtils.isEmpty(hash)) {
            for (int i : getValues()) {
                // Both sides are lowercased, so a computed value in upper-case hex still matches;
                // the first matching code in iteration order wins.
                if (ConfigHelper.getHashValue(i).toLowerCase().equals(hash.toLowerCase())) {
                    return i;
                }
            }
        }
        return 29;
    }

    /**
     * Math.round rounds halves up, for example (2 + 0.5) * 3 = 7.5 gives 8, while -2.5 would give
     * -2.
     */
    public static int roundScaled(float f, float f2, float f3) {
        return Math.round((f + f2) * f3);
    }

    /**
     * The fragment is concatenated through its toString output.
     */
    public static String concatFragment(String str, Fragment fragment, String str2) {
        return str + fragment + str2;
    }

    /**
     * Returns the builder's whole content, including anything already in it, not just the two
     * appended parts.
     */
    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    /**
     * Shares the code numbering of getHashValue, so a code returned by indexOfHashName can be
     * named here; codes outside 1 to 29 throw a NullPointerException.
     */
    public static String getConfigKey(int i) {
        if (i == 1) {
            return "ENABLE_RAW_PROP_FULL";
        }
        if (i == 2) {
            return "ALLOW_NON_ORGANIC_OVERRIDE_PROP";
        }
        if (i == 3) {
            return "ENABLE_RAW_DATA_PROP";
        }
        if (i == 4) {
            return "USE_HTTP_PROP";
        }
        if (i == 5) {
            return "MEDIATED_VIA_PROP";
        }
        if (i == 6) {
            return "API_PARAMS";
        }
        if (i == 7) {
            return "KEEP_DEPENDENCIES_PROP";
        }
        if (i == 8) {
            return "OVERRIDE_IMAGE_LOAD";
        }
        if (i == 9) {
            return "FEATURE_FORCE_CLICK_ON_APP";
        }
        if (i == 10) {
            return "HOST_NAME";
        }
        if (i == 11) {
            return "SET_GUEH";
        }
        if (i == 12) {
            return "USE_ONLINE_TEMPLATE";
        }
        if (i == 13) {
            return "ENABLE_HORIZONTAL_SCROLL_PROP";
        }
        if (i == 14) {
            return "INIT_ACTIONS";
        }
        if (i == 15) {
            return "UNIFIED_ID";
        }
        if (i == 16) {
            return "EVENTS_MANAGER_ENABLE";
        }
        if (i == 17) {
            return "EVENTS_MANAGER_MAX_QUEUE_SIZE";
        }
        if (i == 18) {
            return "HIDE_SCROLLING_BARS";
        }
        if (i == 19) {
            return "ALLOW_FILE_ACCESS";
        }
        if (i == 20) {
            return "DISABLE_LOCATION_COLLECTION";
        }
        if (i == 21) {
            return "CCPA_DNS";
        }
        if (i == 22) {
            return "KEEP_VIEW_ID";
        }
        if (i == 23) {
            return "SET_FETCH_POLICY";
        }
        if (i == 24) {
            return "DETAILED_ERROR_CODES";
        }
        if (i == 25) {
            return "AUTO_COLLAPSE_ON_ERROR";
        }
        if (i == 26) {
            return "VISIBLE_CHECK_HIDDEN_WIDGET";
        }
        if (i == 27) {
            return "ENABLE_OMSDK";
        }
        if (i == 28) {
            return "ENABLE_STORIES";
        }
        if (i == 29) {
            return "UNRECOGNIZABLE";
        }
        throw null;
    }

    /**
     * Recurses through getBaseContext until it finds an ActivityContext. It returns null when the
     * chain ends at a context that is not a wrapper, and also for a null argument, since
     * instanceof is false for null.
     */
    public static Context unwrapActivityContext(Context context) {
        if (context instanceof ActivityContext) {
            return context;
        }
        if (context instanceof ContextWrapper) {
            return ConfigHelper.unwrapActivityContext(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    /**
     * Matching is exact and case-sensitive: "both" gives 1, "top" gives 2 and "bottom" gives 3,
     * while any other name throws an IllegalArgumentException that includes that name.
     */
    public static int parseSide(String str) {
        if (str == null) {
            throw new NullPointerException("Name is null");
        }
        if (str.equals("both")) {
            return 1;
        }
        if (str.equals("top")) {
            return 2;
        }
        if (str.equals("bottom")) {
            return 3;
        }
        throw new IllegalArgumentException("No enum constant com.badlogic.gdx.graphics.g2d.ParticleEmitter.SpawnEllipseSide." + str);
    }
}
