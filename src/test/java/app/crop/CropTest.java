/*
 * Checks which crop handle a touch resolves to, and how a bitmap is fitted into a view. On a 300
 * px window with a 20 px touch radius, corners beat edges and a point far outside gives null. On a
 * 40 px window with radius 5, a touch near the top edge resolves to CENTER.
 */
package app.crop;

import android.graphics.Rect;

import com.welrovan.cropper.cropwindow.CropOverlayView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import handle.CropHandle;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    @Test
    public void cornersWinOverEdgesAndCentreYieldsToEdgesOnLargeWindows() {
        CropOverlayView.setWindow(0, 0, 300, 300);
        assertEquals(CropHandle.TOP_LEFT, CropHandleDetector.resolveHandle(5, 5, 0, 0, 300, 300, 20));
        assertEquals(CropHandle.TOP, CropHandleDetector.resolveHandle(150, 5, 0, 0, 300, 300, 20));
        assertEquals(CropHandle.RIGHT, CropHandleDetector.resolveHandle(295, 150, 0, 0, 300, 300, 20));
        assertNull(CropHandleDetector.resolveHandle(500, 500, 0, 0, 300, 300, 20));

        CropOverlayView.setWindow(0, 0, 40, 40);
        assertEquals(CropHandle.CENTER, CropHandleDetector.resolveHandle(20, 3, 0, 0, 40, 40, 5));
    }

    @Test
    public void bitmapIsFittedAndCentredWithoutScalingUp() {
        // A 200x100 bitmap in a 100x100 view scales by 0.5 to 100x50, centred at y 25. A 20x10
        // bitmap keeps its size and is centred at 40,45.
        assertEquals(new Rect(0, 25, 100, 75), CropRectCalculator.fitRect(200, 100, 100, 100));
        assertEquals(new Rect(25, 0, 75, 100), CropRectCalculator.fitRect(100, 200, 100, 100));
        assertEquals(new Rect(40, 45, 60, 55), CropRectCalculator.fitRect(20, 10, 100, 100));
    }
}
