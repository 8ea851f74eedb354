/*
 * Maps a touch point to the crop-rectangle handle it grabs, given the rectangle's edges and a
 * touch radius. Corners are tested first. Then come the interior and the four edges, in an order
 * set by CropOverlayView.prioritizesEdges(). A null result means the touch hit no handle.
 */
package app.crop;

import com.welrovan.cropper.cropwindow.CropOverlayView;
import handle.CropHandle;

public final class CropHandleDetector
{
    /**
     * Corners win over all other cases: with left=100, top=100 and radius=20, a touch at (110,
     * 115) returns TOP_LEFT even though it is also inside the rect.
     */
    public static CropHandle resolveHandle(
        final float pointX,
        final float pointY,
        final float left,
        final float top,
        final float right,
        final float bottom,
        final float touchRadius)
    {
        if (isNear(pointX, pointY, left, top, touchRadius))
        {
            return CropHandle.TOP_LEFT;
        }

        if (isNear(pointX, pointY, right, top, touchRadius))
        {
            return CropHandle.TOP_RIGHT;
        }

        if (isNear(pointX, pointY, left, bottom, touchRadius))
        {
            return CropHandle.BOTTOM_LEFT;
        }

        if (isNear(pointX, pointY, right, bottom, touchRadius))
        {
            return CropHandle.BOTTOM_RIGHT;
        }

        // The comparisons are strict, so a point exactly on an edge line does not count as inside.
        final boolean isInsideRect = pointX > left && pointX < right && pointY > top && pointY < bottom;

        // Unless edges take priority, a touch inside the rect selects the center before any edge
        if (isInsideRect && !CropOverlayView.prioritizesEdges())
        {
            return CropHandle.CENTER;
        }

        // Edge tests also require the point to lie strictly between the opposite edges. A point
        // outside the rect can still hit an edge: (130, 95) with top=100 and radius 20 gives TOP.
        final boolean isInsideHorizontally = pointX > left && pointX < right;
        final boolean isOnTopEdge = isInsideHorizontally
            && Math.abs(pointY - top) <= touchRadius;

        if (isOnTopEdge)
        {
            return CropHandle.TOP;
        }

        final boolean isOnBottomEdge = isInsideHorizontally
            && Math.abs(pointY - bottom) <= touchRadius;

        if (isOnBottomEdge)
        {
            return CropHandle.BOTTOM;
        }

        final boolean isInsideVertically = pointY > top && pointY < bottom;
        final boolean isOnLeftEdge = isInsideVertically
            && Math.abs(pointX - left) <= touchRadius;

        if (isOnLeftEdge)
        {
            return CropHandle.LEFT;
        }

        final boolean isOnRightEdge = isInsideVertically
            && Math.abs(pointX - right) <= touchRadius;

        if (isOnRightEdge)
        {
            return CropHandle.RIGHT;
        }

        // When edges are prioritized, CENTER is returned only here, after every edge test failed.
        // Otherwise the CENTER case was already taken above, so reaching this line means no
        // handle.
        if (!isInsideRect || !CropOverlayView.prioritizesEdges())
        {
            return null;
        }

        return CropHandle.CENTER;
    }

    /**
     * This is a square test, not a circle: both axis distances must be within radius, so each
     * corner's hit zone is a square of side 2*radius.
     */
    private static boolean isNear(
        final float pointX,
        final float pointY,
        final float targetX,
        final float targetY,
        final float radius)
    {
        return Math.abs(pointX - targetX) <= radius && Math.abs(pointY - targetY) <= radius;
    }
}
