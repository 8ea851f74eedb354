/*
 * Draws AlphaSwatchDrawable into a Canvas that records the paint of each drawCircle call, then
 * checks the layers. A translucent colour draws three circles, the first with a shader for the
 * checker. An opaque colour draws two, the second in the colour itself.
 */
package colorpicker;

import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AlphaSwatchDrawableTest {
    private static List<Paint> draw(int color) {
        List<Paint> paints = new ArrayList<>();
        AlphaSwatchDrawable swatch = new AlphaSwatchDrawable(RuntimeEnvironment.getApplication().getResources(), color);
        swatch.setBounds(0, 0, 100, 60);
        // Only drawCircle is overridden; other drawing calls reach the real Canvas and are not
        // recorded.
        swatch.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                paints.add(paint);
            }
        });
        return paints;
    }

    @Test
    public void translucentColoursGetTheCheckerUnderneath() {
        List<Paint> translucent = draw(0x80FF0000);
        assertEquals(3, translucent.size());
        assertNotNull(translucent.get(0).getShader());
        List<Paint> opaque = draw(0xFFFF0000);
        assertEquals(2, opaque.size());
        assertEquals(0xFFFF0000, opaque.get(1).getColor());
    }
}
