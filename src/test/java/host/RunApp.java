/*
 * Builds the intent from system properties and creates every content provider the package
 * declares. It then starts the activity, optionally opens its sliding menu, and pumps the main
 * looper for about two seconds of clock and real time. Only after that settling does it dump the
 * visible view tree and draw the decor view into a PNG, so the output shows what loaded during
 * that window.
 */
package host;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrovex.launcher.slidingmenu.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The run command (not a test of a job): starts the Launcher, or the activity named by
 * -Dactivity (with -Daction and -Dextras=k1=v1,k2=v2; -DopenMenu=true opens the sidebar), lets it settle, prints the visible view
 * tree and writes target/screens/&lt;Activity&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "com.torrovex.launcher.Launcher");
        // Throws if the class is missing or is not an Activity, which ends the run before anything
        // starts.
        Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.welrovan.oreo", name));
        String action = System.getProperty("action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        // An empty property splits into one empty string, which has no '=' and is skipped. Pieces
        // with no key are skipped too. Only the first '=' splits, so "k=a=b" puts the string "a=b"
        // under k.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // A device creates the manifest's content providers at start (PicassoProvider); Robolectric only on request.
        ProviderInfo[] providers = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.welrovan.oreo", PackageManager.GET_PROVIDERS).providers;
        // A package with no providers reports null, so an empty array stands in for the loop.
        for (ProviderInfo info : providers != null ? providers : new ProviderInfo[0]) {
            Robolectric.setupContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class), info.authority);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (Boolean.getBoolean("openMenu") && controller.get() instanceof BaseActivity) {
            ((BaseActivity) controller.get()).getSlidingMenu().openDrawer(Gravity.START, false);
        }
        // Twenty rounds of 100 ms sleep plus 100 ms of clock give background loads about two
        // seconds in both real and looper time.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            // moves the clock too, so delayed work (Picasso's batched deliveries) runs
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // A final pass runs whatever became due during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Bitmap.createBitmap rejects a zero width or height, so a view that never laid out still
        // yields a 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File out = new File(dir, cls.getSimpleName() + ".png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen: " + out.getAbsolutePath());
    }

    /**
     * Views that are not VISIBLE are skipped with their whole subtree, so the dump shows only what
     * is on screen.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids with no resource entry make this lookup throw; the numeric id is printed
                // instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
