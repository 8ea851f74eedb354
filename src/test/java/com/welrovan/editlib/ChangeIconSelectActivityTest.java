/*
 * Tests icon pack loading. An activity test checks that an unreadable pack leaves the icon grid
 * empty and shows the empty view. IconPackLoader tests are fed by a fake pack: load builds
 * Resources that serve the given text as raw or XML resources, and a context that returns itself
 * as the pack's package context, so loadPackage reads only those files. The parse test runs on a
 * daemon thread with a timeout, so a parse that hangs fails the test rather than blocking it.
 */
package com.welrovan.editlib;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welrovan.auto.wallpaper.Waits;
import com.welrovan.oreo.R;

import app.iconpack.IconPackLoader;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ChangeIconSelectActivityTest {
    @Test
    public void aPackThatCannotBeReadShowsTheEmptyState() throws Exception {
        // A package name that is not installed makes the pack unreadable.
        Intent intent = new Intent().putExtra(ChangeIconSelectActivity.EXTRA_ICON_PACK, "no.such.iconpack");
        ChangeIconSelectActivity activity = Robolectric.buildActivity(ChangeIconSelectActivity.class, intent).setup().get();
        View empty = activity.findViewById(R.id.icons_empty);
        Waits.until(() -> empty.getVisibility() == View.VISIBLE);
        // No icons reached the grid's adapter.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.icon_grid)).getAdapter().getItemCount());
    }

    @Test
    public void anAppfilterInRawWithoutIconbackIsRead() throws Exception {
        // Only a raw appfilter exists, so both the xml lookup and the iconback tag are absent, and
        // the item still maps component c to drawable d.
        assertEquals("d", load("raw/appfilter", "<r><item component=\"c\" drawable=\"d\"/></r>").getIconMap().get("c"));
    }

    @Test
    public void aTagThatCannotBeReadIsSkipped() throws Exception {
        // An iconmask with no attributes and a zoom factor that is not a number precede the item,
        // which must still be read.
        FutureTask<IconPackLoader> task = new FutureTask<>(() -> load("xml/appfilter",
                "<r><iconmask/><item component=\"c\" drawable=\"d\"/></r>", "xml/icon_pack_cfg", "<r><zoom factor=\"big\"/></r>"));
        Thread thread = new Thread(task); // a parse that never ends then fails at the timeout
        thread.setDaemon(true);
        thread.start();
        // Waits up to 20 seconds for the parse to finish.
        assertEquals("d", task.get(20, TimeUnit.SECONDS).getIconMap().get("c"));
    }

    /** Loads a pack whose resources are the given "type/name", text pairs; it has no assets. */
    private static IconPackLoader load(String... files) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String pkg) {
                // An id is the index of the type/name entry plus one, which is where its text
                // sits. For files {"raw/appfilter", text}, the lookup of raw/appfilter returns 1
                // and files[1] is the text. An unknown name gives indexOf -1 + 1 = 0.
                return Arrays.asList(files).indexOf(type + "/" + name) + 1;
            }

            private String text(int id) {
                // Id 0 means not found and is reported the way real Resources report a missing id.
                if (id == 0) throw new NotFoundException();
                return files[id];
            }

            @Override
            public InputStream openRawResource(int id) {
                // The text is encoded with the platform default charset.
                return new ByteArrayInputStream(text(id).getBytes());
            }

            @Override
            public XmlResourceParser getXml(int id) {
                // A fresh pull parser over the text stands in for a compiled XML resource.
                XmlPullParser p = Xml.newPullParser();
                try {
                    p.setInput(new StringReader(text(id)));
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // The proxy forwards each call to the XmlPullParser method with the same name and
                // parameter types, so only methods that XmlPullParser declares can be served.
                return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{XmlResourceParser.class},
                        (o, m, a) -> XmlPullParser.class.getMethod(m.getName(), m.getParameterTypes()).invoke(p, a));
            }
        };
        Context pack = new ContextWrapper(app) {
            @Override
            public Context createPackageContext(String name, int flags) {
                // Returning itself makes any package name resolve to this context and its fake
                // resources.
                return this;
            }

            @Override
            public Resources getResources() {
                return res;
            }
        };
        IconPackLoader loader = new IconPackLoader();
        // The package name matters only through createPackageContext, which ignores it.
        loader.loadPackage(pack, "some.pack");
        return loader;
    }
}
