/*
 * Supplies a launcher widget whose metadata answers are all fixed: a preview image, a label
 * string, a layout, no resizing, no clicks, and touch and drag hooks that decline every event.
 * Alongside it sit static helpers that share no instance state, covering resource attribute
 * arrays, pooled objects, quiet stream closing, failure rethrowing, reference-size scaling, a GL
 * texture upload, a 3x3 matrix product and reading the icon shape preference. The static
 * appContext is written only by getIconShape and then used for its preference lookups. A call with
 * a null context therefore depends on an earlier call having stored one. Helpers that read GlHost
 * need its graphics and GL fields set up before they run.
 */
package launcher.widget;

import android.content.Context;
import android.opengl.GLES20;
import android.support.v4.media.StringBuilderHelper;
import android.text.TextUtils;
import android.util.Log;

import callback.CustomWidgetCallback;

import checks.NullChecks;

import com.da.config.WidgetConfig;
import com.welrovan.oreo.R;
import com.torrovex.launcher.CustomAppWidget;
import com.torrovex.launcher.LauncherApplication;

import core.GlHost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import logging.LogConfig;

import offset.Offset;

import org.json.JSONException;

import pool.ObjectPool;
import pool.ObjectPools;

import pooled.PooledObject;

import prefs.PreferenceStore;

import result.Result;

import shape.IconShape;

import texture.TextureData;

public class DigitalClockWidget implements CustomAppWidget, CustomWidgetCallback, WidgetConfig {
    /**
     * Arrays of attribute resource ids. When one is passed to obtainStyledAttributes, each value's
     * index in the returned TypedArray is its position here, so reordering entries shifts those
     * indices.
     */
    public static final int[] ASPECT_RATIO_ATTRS = {
            R.attr.aspectRatioX,
            R.attr.aspectRatioY,
            R.attr.fixAspectRatio,
            R.attr.guidelines,
            R.attr.imageResource
    };

    public static final int[] DOWNLOAD_BUTTON_ATTRS = {
            R.attr.downLoadCompleteBackground,
            R.attr.downLoadedBackground,
            R.attr.normalBackground,
            R.attr.textColor
    };

    public static final int[] PROGRESS_BUTTON_ATTRS = {
            R.attr.progress_btn_background_color,
            R.attr.progress_btn_background_second_color,
            R.attr.progress_btn_ball_style,
            R.attr.progress_btn_border_width,
            R.attr.progress_btn_radius,
            R.attr.progress_btn_text_color,
            R.attr.progress_btn_text_cover_color
    };

    public static final int[] RIPPLE_VIEW_ATTRS = {
            R.attr.rd_enable,
            R.attr.rd_style,
            R.attr.rv_alpha,
            R.attr.rv_centered,
            R.attr.rv_color,
            R.attr.rv_framerate,
            R.attr.rv_longClick,
            R.attr.rv_rippleDuration,
            R.attr.rv_ripplePadding,
            R.attr.rv_type,
            R.attr.rv_zoom,
            R.attr.rv_zoomDuration,
            R.attr.rv_zoomScale
    };

    public static final int[] MATERIAL_DIALOG_ATTRS = {
            R.attr.materialAlertDialogBodyTextStyle,
            R.attr.materialAlertDialogTheme,
            R.attr.materialAlertDialogTitleIconStyle,
            R.attr.materialAlertDialogTitlePanelStyle,
            R.attr.materialAlertDialogTitleTextStyle
    };

    /**
     * Holds the same ids in the same order as RIPPLE_VIEW_ATTRS, as a separate array instance.
     */
    public static final int[] RIPPLE_VIEW_COPY_ATTRS = {
            R.attr.rd_enable,
            R.attr.rd_style,
            R.attr.rv_alpha,
            R.attr.rv_centered,
            R.attr.rv_color,
            R.attr.rv_framerate,
            R.attr.rv_longClick,
            R.attr.rv_rippleDuration,
            R.attr.rv_ripplePadding,
            R.attr.rv_type,
            R.attr.rv_zoom,
            R.attr.rv_zoomDuration,
            R.attr.rv_zoomScale
    };

    public static final int[] SWITCH_BUTTON_ATTRS = {
            R.attr.kswAnimationDuration,
            R.attr.kswAutoAdjustTextPosition,
            R.attr.kswBackColor,
            R.attr.kswBackDrawable,
            R.attr.kswBackMeasureRatio,
            R.attr.kswBackRadius,
            R.attr.kswFadeBack,
            R.attr.kswTextMarginH,
            R.attr.kswTextOff,
            R.attr.kswTextOn,
            R.attr.kswThumbColor,
            R.attr.kswThumbDrawable,
            R.attr.kswThumbHeight,
            R.attr.kswThumbMargin,
            R.attr.kswThumbMarginBottom,
            R.attr.kswThumbMarginLeft,
            R.attr.kswThumbMarginRight,
            R.attr.kswThumbMarginTop,
            R.attr.kswThumbRadius,
            R.attr.kswThumbWidth,
            R.attr.kswTintColor
    };

    public static final int[] SWITCH_TIME_TITLE_ATTRS = {
            R.attr.switchTime,
            R.attr.switchTitle
    };

    public static final int[] DRAWABLE_ATTRS = {
            R.attr.drawable
    };

    /**
     * Written only in getIconShape when it receives a non-null context, and null until then.
     */
    public static Context appContext;

    /**
     * Reuses a pooled Offset rather than allocating one; the instance keeps a reference to its
     * pool from obtainPooled.
     */
    public static Offset createOffset(float x, float y) {
        Offset offset = (Offset) obtainPooled(Offset.class);
        // A pooled instance may still hold coordinates from earlier use, so both are overwritten
        // here.
        offset.setX(x);
        offset.setY(y);
        return offset;
    }

    @Override
    public boolean canResize() {
        return false;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.digital_clock_preview_icon;
    }

    @Override
    public String getLabel() {
        // Resolved through the application context on each call rather than cached.
        return LauncherApplication.getContext().getResources().getString(R.string.digital_clock);
    }

    /**
     * These getters are declared void with empty bodies, so they hand nothing back.
     */
    @Override
    public void getIcon() {
    }

    @Override
    public int getWidgetLayout() {
        return R.layout.app_custom_digital_widget;
    }

    @Override
    public void getSpanX() {
    }

    @Override
    public void getSpanY() {
    }

    @Override
    public void getMinSpanX() {
    }

    @Override
    public void getMinSpanY() {
    }

    @Override
    public void getResizeMode() {
    }

    @Override
    public boolean isClickable() {
        return false;
    }

    /**
     * Each of these input hooks returns false, declining the event.
     */
    @Override
    public boolean onDrag(int first, int second, int third, int fourth) {
        return false;
    }

    @Override
    public boolean onDrop(int first, int second, int third, int fourth) {
        return false;
    }

    @Override
    public boolean onScroll(int first, int second) {
        return false;
    }

    @Override
    public boolean onTouchDown(int first, int second, int third) {
        return false;
    }

    @Override
    public void onAdClick() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public boolean isVisibleOnHome() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public static void saveIconShape(Context ctx, String shape) {
        // Stores the id under the key "internal_icon_shape" in the preference file named by
        // getPrefsName for this context.
        PreferenceStore.getInstance(ctx).putString(PreferenceStore.getPrefsName(ctx), "internal_icon_shape", shape);
    }

    public static void logCaller(Object obj) {
        String[] log = {"", "", ""};
        // Indices count from the getStackTrace call itself, so index 4 lies several calls above
        // logCaller. Fewer than five frames means there is no such frame.
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements.length < 5) {
            Log.e("qpr", "Stack is too shallow!!!");
            log = null;
        } else {
            // Keeps the simple class name after the last dot: "a.b.Clock" gives "Clock". A name
            // without a dot stays whole, since lastIndexOf returns -1 and the substring starts at
            // 0.
            log[0] = stackTraceElements[4].getClassName().substring(stackTraceElements[4].getClassName().lastIndexOf(".") + 1);
            log[1] = stackTraceElements[4].getMethodName() + "()";
            // Produces text such as " at (a.b.Clock.java:42)" from the full class name and the
            // frame's line number.
            log[2] = StringBuilderHelper.builderOf(" at (").append(stackTraceElements[4].getClassName()).append(".java:").append(stackTraceElements[4].getLineNumber()).append(")").toString();
        }
        if (obj != null) {
            obj.toString();
        }
        String str = log[0];
        String str2 = log[1];
        String str3 = log[2];
    }

    public static final void throwOnFailure(Object obj) {
        // Anything other than a Result.Failure, including null, returns without effect.
        if (obj instanceof Result.Failure) {
            // sneakyThrow always throws, so this outer throw never runs. It only tells the
            // language that control ends here.
            throw sneakyThrow(((Result.Failure) obj).exception);
        }
    }

    public static int toScaledWidth(int value) {
        // The product is formed in int before the float division, so it wraps once it passes
        // Integer.MAX_VALUE. The quotient is truncated toward zero: value 100 with width 1000 and
        // reference width 720 gives 138.
        return (int) ((float) (value * GlHost.graphics.getWidth()) / GlHost.graphics.getReferenceWidth());
    }

    public static int toScaledHeight(int value) {
        // Same rule along the vertical axis, using the height and reference height.
        return (int) ((float) (value * GlHost.graphics.getHeight()) / GlHost.graphics.getReferenceHeight());
    }

    public static void logOmidError(String str, JSONException jSONException) {
        if (LogConfig.debug) {
            TextUtils.isEmpty(str);
        }
        // The message and exception are logged at error level whatever LogConfig.debug holds.
        Log.e("OMIDLIB", str, jSONException);
    }

    public static PooledObject obtainPooled(Class cls) {
        // The pool's objects must implement PooledObject, or the cast below throws
        // ClassCastException.
        ObjectPool pool = ObjectPools.get(cls);
        PooledObject pooled = (PooledObject) pool.obtain();
        // The object records which pool it came from, so callers need not track the pool
        // themselves.
        pooled.setPool(pool);
        return pooled;
    }

    public static void closeReader(BufferedReader bufferedReader) {
        // Null is a no-op and an IOException from close is swallowed, so these helpers need no try
        // block of their own in cleanup code. Unchecked exceptions still propagate.
        if (bufferedReader == null) {
            return;
        }
        try {
            bufferedReader.close();
        } catch (IOException unused) {
        }
    }

    public static void closeInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            inputStream.close();
        } catch (IOException unused) {
        }
    }

    public static void closeOutputStream(OutputStream outputStream) {
        if (outputStream == null) {
            return;
        }
        try {
            outputStream.close();
        } catch (IOException unused) {
        }
    }

    public static void closeInputStreamSilently(InputStream inputStream) {
        // Behaves exactly like closeInputStream.
        if (inputStream == null) {
            return;
        }
        try {
            inputStream.close();
        } catch (IOException unused) {
        }
    }

    public static final Result.Failure createFailure(Throwable th) {
        // The throwable is checked for null under the parameter name "exception" before it is
        // wrapped.
        NullChecks.checkParameterNotNull(th, "exception");
        return new Result.Failure(th);
    }

    public static void uploadTexture(TextureData texture, int first, int second) {
        GlHost.app.getType();
        GlHost.gl.getClass();
        // This uploads level 0 with no border to whichever texture is
        // currently bound. It needs a current GL context on the calling thread.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, texture.getInternalFormat(), texture.getWidth(), texture.getHeight(), 0, texture.getFormat(), texture.getType(), texture.getPixels());
        GlHost.glMipmap.getClass();
        // Builds the lower mipmap levels from the level 0 just uploaded. It must follow the
        // glTexImage2D call while the same texture is still bound.
        GLES20.glGenerateMipmap(GLES20.GL_TEXTURE_2D);
    }

    public static IconShape getIconShape(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // Returned when no shape has been saved at all.
        IconShape iconShape = IconShape.SQUIRCLE;
        // Uses the stored appContext rather than the argument, so a null argument still works
        // after an earlier non-null call.
        PreferenceStore store = PreferenceStore.getInstance(appContext);
        if (isIconShapeSet(appContext)) {
            String id = store.getIconShapeId(PreferenceStore.getPrefsName(appContext));
            // Unrecognised or missing ids fall back to this shape
            iconShape = IconShape.FALLBACK;
            if (id != null) {
                // Cases match on String.hashCode and then confirm with equals, because different
                // strings can share a hash. A hash hit with a different string breaks out and
                // keeps FALLBACK. For example, "star" yields STAR, while "stars" yields FALLBACK.
                switch (id.hashCode()) {
                    case -1844509297:
                        if (!id.equals("ios_square")) {
                            break;
                        }
                        iconShape = IconShape.IOS_SQUARE;
                        break;
                    case -1663471535:
                        if (!id.equals("teardrop")) {
                            break;
                        }
                        iconShape = IconShape.TEARDROP;
                        break;
                    case -1621899867:
                        if (!id.equals("octagon")) {
                            break;
                        }
                        iconShape = IconShape.OCTAGON;
                        break;
                    case -1360216880:
                        if (!id.equals("circle")) {
                            break;
                        }
                        iconShape = IconShape.CIRCLE;
                        break;
                    case -894674659:
                        if (!id.equals("square")) {
                            break;
                        }
                        iconShape = IconShape.SQUARE;
                        break;
                    case -903568208:
                        if (!id.equals("shape1")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE1;
                        break;
                    case -903568207:
                        if (!id.equals("shape2")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE2;
                        break;
                    case -903568206:
                        if (!id.equals("shape3")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE3;
                        break;
                    case -903568205:
                        if (!id.equals("shape4")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE4;
                        break;
                    case -903568204:
                        if (!id.equals("shape5")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE5;
                        break;
                    case -903568203:
                        if (!id.equals("shape6")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE6;
                        break;
                    case -903568202:
                        if (!id.equals("shape7")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE7;
                        break;
                    case -903568201:
                        if (!id.equals("shape8")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE8;
                        break;
                    case -903568200:
                        if (!id.equals("shape9")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE9;
                        break;
                    case -781498404:
                        if (!id.equals("squircle")) {
                            break;
                        }
                        iconShape = IconShape.SQUIRCLE;
                        break;
                    case 3202928:
                        if (!id.equals("hive")) {
                            break;
                        }
                        iconShape = IconShape.HIVE;
                        break;
                    case 3540562:
                        if (!id.equals("star")) {
                            break;
                        }
                        iconShape = IconShape.STAR;
                        break;
                    case 62702865:
                        if (!id.equals("round_pentagon")) {
                            break;
                        }
                        iconShape = IconShape.ROUND_PENTAGON;
                        break;
                    case 92926179:
                        if (!id.equals("amber")) {
                            break;
                        }
                        iconShape = IconShape.AMBER;
                        break;
                    case 99151942:
                        if (!id.equals("heart")) {
                            break;
                        }
                        iconShape = IconShape.HEART;
                        break;
                    case 102857459:
                        if (!id.equals("lemon")) {
                            break;
                        }
                        iconShape = IconShape.LEMON;
                        break;
                    case 109757379:
                        if (!id.equals("stamp")) {
                            break;
                        }
                        iconShape = IconShape.STAMP;
                        break;
                    case 816461344:
                        if (!id.equals("hexagon")) {
                            break;
                        }
                        iconShape = IconShape.HEXAGON;
                        break;
                    case 993786991:
                        if (!id.equals("square_small_corner")) {
                            break;
                        }
                        iconShape = IconShape.SQUARE_SMALL_CORNER;
                        break;
                    case 1451442174:
                        if (!id.equals("round_rectangle")) {
                            break;
                        }
                        iconShape = IconShape.ROUND_RECTANGLE;
                        break;
                    case 1464821998:
                        if (!id.equals("round_square")) {
                            break;
                        }
                        iconShape = IconShape.ROUND_SQUARE;
                        break;
                    case 1611566147:
                        if (!id.equals("customize")) {
                            break;
                        }
                        // A saved "customize" makes the method return null, so callers must handle
                        // a null shape.
                        iconShape = null;
                        break;
                    case 2054156672:
                        if (!id.equals("shape10")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE10;
                        break;
                    case 2054156673:
                        if (!id.equals("shape11")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE11;
                        break;
                    case 2054156674:
                        if (!id.equals("shape12")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE12;
                        break;
                    case 2054156675:
                        if (!id.equals("shape13")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE13;
                        break;
                    case 2054156676:
                        if (!id.equals("shape14")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE14;
                        break;
                    case 2054156677:
                        if (!id.equals("shape15")) {
                            break;
                        }
                        iconShape = IconShape.SHAPE15;
                        break;
                }
            }
        }
        return iconShape;
    }

    public static boolean isIconShapeSet(Context context) {
        // True when the preference store reports a saved icon shape for this context's preference
        // file.
        return PreferenceStore.getInstance(context).hasIconShape(PreferenceStore.getPrefsName(context));
    }

    /**
     * Multiplies the 3x3 matrix, taken row by row, by the column vector and returns the result as
     * a new array. Only the first three entries of the vector and of each row are read, and
     * shorter arrays throw ArrayIndexOutOfBoundsException. For example, vector (1, 2, 3) with a
     * first row of (1, 0, 1) gives a first result of 1 + 0 + 3 = 4.
     */
    public static double[] multiplyVector(double[] vector, double[][] matrix) {
        double x = vector[0];
        double[] row0 = matrix[0];
        double result0 = (row0[2] * vector[2]) + ((row0[1] * vector[1]) + (row0[0] * x));
        double[] row1 = matrix[1];
        double result1 = (row1[2] * vector[2]) + ((row1[1] * vector[1]) + (x * row1[0]));
        double[] row2 = matrix[2];
        return new double[]{result0, result1, (row2[1] * vector[1]) + (x * row2[0]) + (vector[2] * row2[2])};
    }

    // Rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // unchanged, whether checked or not. The declared RuntimeException return is never
        // produced.
        throw (T) thrown;
    }
}
