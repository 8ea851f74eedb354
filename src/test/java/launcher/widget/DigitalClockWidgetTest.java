/*
 * Checks two static helpers of DigitalClockWidget: the icon shape it reads back from a saved id,
 * with its default and fallback, and createOffset's reuse of an Offset after free().
 */
package launcher.widget;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import offset.Offset;
import shape.IconShape;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class DigitalClockWidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void iconShapeFollowsTheSavedId() {
        assertEquals(IconShape.SQUIRCLE, DigitalClockWidget.getIconShape(context));
        DigitalClockWidget.saveIconShape(context, "teardrop");
        assertEquals(IconShape.TEARDROP, DigitalClockWidget.getIconShape(context));
        DigitalClockWidget.saveIconShape(context, "no-such-shape");
        assertEquals(IconShape.FALLBACK, DigitalClockWidget.getIconShape(null));
    }

    @Test
    public void createOffsetReusesAFreedInstance() {
        Offset first = DigitalClockWidget.createOffset(1f, 2f);
        first.free();
        // free() handed the first instance back, so this call sets x and y on that same object
        // instead of allocating a new one.
        Offset second = DigitalClockWidget.createOffset(3f, 4f);
        assertSame(first, second);
        assertEquals(3f, second.x, 0f);
        assertEquals(4f, second.y, 0f);
        // The reused instance is in use again, so a further call returns another object.
        assertNotSame(second, DigitalClockWidget.createOffset(5f, 6f));
    }
}
