/*
 * Robolectric tests for four lookup helpers: hashed name keys to indexes, unwrapping a context to
 * an ActivityContext, brightness levels to labels and percents, and view states to layouts.
 * Unknown and null keys fall back to one shared index. Brightness and view-state codes outside
 * their tables end in NullPointerException.
 */
package android.support.v4.media;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.torrovex.launcher.ActivityContext;
import com.welrovan.oreo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MediaHelpersTest {
    /**
     * Implementing ActivityContext gives the unwrap test an activity the helper has to recognise;
     * nothing more is needed in the body.
     */
    public static class HostActivity extends Activity implements ActivityContext {
    }

    @Test
    public void hashedFeatureKeyMapsToItsIndex() {
        assertEquals(4, ConfigHelper.indexOfHashName("useHttp"));
        assertEquals(29, ConfigHelper.indexOfHashName("no such key"));
        assertEquals(29, ConfigHelper.indexOfHashName(null));
    }

    @Test
    public void activityContextIsFoundBehindWrappers() {
        Activity activity = Robolectric.buildActivity(HostActivity.class).get();
        // Two wrapper layers check that the helper reaches the activity through more than one
        // ContextWrapper. The application, which is not an ActivityContext, must give null.
        Context wrapped = new ContextWrapper(new ContextWrapper(activity));
        assertSame(activity, ConfigHelper.unwrapActivityContext(wrapped));
        assertNull(ConfigHelper.unwrapActivityContext(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void brightnessLevelsMapToTheirLabels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).get();
        assertEquals("Auto", BrightnessHelper.getBrightnessLabel(1, activity));
        assertEquals("10%", BrightnessHelper.getBrightnessLabel(3, activity));
        assertEquals(-1, BrightnessHelper.getBrightnessPercent(1));
        assertThrows(NullPointerException.class, () -> BrightnessHelper.getBrightnessLabelRes(7));
    }

    @Test
    public void viewStatesMapToLayoutsThatInflate() {
        assertEquals(R.layout.system_shortcut_icon_only, ViewStateHelper.getLayoutResId(4));
        assertFalse(ViewStateHelper.isEnabledForState(2));
        Context context = RuntimeEnvironment.getApplication();
        // Inflating every layout for states 1 to 4 catches a state mapped to a layout id that does
        // not inflate.
        for (int n = 1; n <= 4; n++) {
            assertNotNull(android.view.LayoutInflater.from(context).inflate(ViewStateHelper.getLayoutResId(n), null));
        }
        assertThrows(NullPointerException.class, () -> ViewStateHelper.getLayoutResId(5));
        assertTrue(ViewStateHelper.appendUrl("a b", new StringBuilder("x:")).startsWith("x:"));
    }
}
