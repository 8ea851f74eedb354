/*
 * Robolectric tests that run the theme store's tab activity and its detail screen against a local
 * HTTP server. Before each test the server starts on a free port, AppUtils.serverHost is pointed
 * at it, and the sort preference is fixed so the grid order is known. openStore then blocks until
 * the Latest grid's list has loaded. waitFor is the shared polling loop: it runs main-looper work
 * and also gives background threads real time. Helpers read cell text, the like counts the server
 * holds, and recorded broadcasts. Files created under EventLogger.themeDir are deleted in finally
 * blocks, because a file there makes its theme leave the Latest list in later tests.
 */
package com.welrovan.theme.store;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;
import com.welrovan.oreo.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.welrovan.theme.store.config.ThemeConfigService;
import dialog.ConfirmDialog;
import launcher.widget.ThemeLikes;
import logging.EventLogger;
import metrics.GridMetrics;
import model.ThemeItem;
import server.LocalServer;
import util.AppUtils;
import util.DisplayUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    /**
     * Shared by every test for preferences, broadcasts and the installed-theme broadcast;
     * Robolectric gives each test a fresh application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private ActivityController<ThemeTabActivity> controller;

    @Before
    public void startServer() throws Exception {
        // a device creates the declared PicassoProvider at start; Robolectric does so on request
        Robolectric.setupContentProvider(PicassoProvider.class, "com.welrovan.oreo.com.squareup.picasso");
        // Port 0 lets the OS pick a free port, so the host string has to read the real port back
        // from the bound address.
        server = LocalServer.start(0);
        AppUtils.serverHost = "127.0.0.1:" + server.getAddress().getPort();
        // parse order, so the grid order is known
        app.getSharedPreferences("store_pref_file", 0).edit().putInt("theme_latest_sort", 2).commit();
    }

    @After
    public void stopServer() {
        // Tests that never call openStore leave the controller null, so the null check is needed
        // before destroy.
        if (controller != null) {
            controller.destroy();
        }
        server.stop(0);
    }

    /**
     * Polls up to 500 times and fails with "timed out" if the condition never holds. Each round
     * idles the main looper by 20 ms and then sleeps 20 ms of real time, so work posted by network
     * threads gets both the wall time to run and a main-thread turn to deliver. That is at most
     * about 10 s of sleep. The condition is checked only after the first idle, so even a condition
     * that is already true costs one looper pass.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            // also moves the clock, for Picasso's batched deliveries
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /**
     * setup() takes the activity through create, start and resume. The wait on a non-empty
     * themeList is what guarantees the config has been fetched and parsed before any grid
     * assertion.
     */
    private ThemeTabActivity openStore() throws InterruptedException {
        controller = Robolectric.buildActivity(ThemeTabActivity.class).setup();
        ThemeTabActivity activity = controller.get();
        waitFor(() -> !activity.firstTabView.themeList.isEmpty());
        return activity;
    }

    /**
     * Keeps list order, so assertions on the result also check sort order.
     */
    static List<String> names(List<ThemeItem> themes) {
        List<String> names = new ArrayList<>();
        for (ThemeItem theme : themes) {
            names.add(theme.themeName);
        }
        return names;
    }

    /**
     * Passing a null convertView makes the adapter build a new cell each time, so every call shows
     * the current stored state, not a recycled view. The GridView is only a throwaway parent for
     * layout params.
     */
    private static View cell(ThemeTabActivity activity, int position) {
        return activity.firstTabView.adapter.getView(position, null, new GridView(activity));
    }

    private static String text(View cell, int id) {
        return ((TextView) cell.findViewById(id)).getText().toString();
    }

    /**
     * Searches layer_themes first and then themes, and returns theme_like of the first entry with
     * a matching theme_name, or -1 if there is none. getJSONArray throws if either array is
     * missing, and likesAre turns that into false.
     */
    private static int servedLikes(String name) throws Exception {
        JSONObject config = new JSONObject(ThemeConfigService.getConfig());
        for (JSONArray list : Arrays.asList(config.getJSONArray("layer_themes"), config.getJSONArray("themes"))) {
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getString("theme_name").equals(name)) {
                    return list.getJSONObject(i).getInt("theme_like");
                }
            }
        }
        return -1;
    }

    @Test
    public void latestTabListsLatestThemesWithNamesAndLikesAndAMoreCell() throws Exception {
        ThemeTabActivity activity = openStore();
        // Stone has "Latest" only as its second category; Meadow and Bubbles are not Latest.
        assertEquals(Arrays.asList("Aurora", "Nebula", "Sunset", "Pixel"), names(activity.firstTabView.themeList));
        // Four themes plus the trailing "more" cell give 5; that is why position 4 is clicked
        // below.
        assertEquals(5, activity.firstTabView.adapter.getCount());
        View nebula = cell(activity, 1);
        assertEquals("Nebula", text(nebula, R.id.theme_name));
        assertEquals("40", text(nebula, R.id.theme_like_num));
        assertEquals(View.VISIBLE, nebula.findViewById(R.id.prime_icon).getVisibility());
        assertEquals(View.GONE, cell(activity, 0).findViewById(R.id.prime_icon).getVisibility());

        // The "more" cell switches the pager to page 1, the categories page, instead of opening a
        // theme.
        cell(activity, 4).findViewById(R.id.image_view).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.theme_pager)).getCurrentItem());
    }

    @Test
    public void sortDialogStoresTheChoiceAndResortsTheGrid() throws Exception {
        ThemeTabActivity activity = openStore();
        activity.findViewById(R.id.theme_sort_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 is the second dialog entry; it saves sort value 1 and moves Nebula to the
        // front. Choosing 2 later brings back the parse order set in startServer.
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals(1, app.getSharedPreferences("store_pref_file", 0).getInt("theme_latest_sort", -1));
        assertEquals(Arrays.asList("Nebula", "Aurora", "Sunset", "Pixel"), names(activity.firstTabView.themeList));
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.theme_sort_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(Arrays.asList("Aurora", "Nebula", "Sunset", "Pixel"), names(activity.firstTabView.themeList));
    }

    @Test
    public void rippleTabsSwitchPagesAndAnInstalledThemeLeavesTheLatestTab() throws Exception {
        ThemeTabActivity activity = openStore();
        ViewPager pager = activity.findViewById(R.id.theme_pager);
        activity.findViewById(R.id.theme_tab_categories).performClick();
        // Advances the clock a full second so work posted by the tab click has run before the
        // pager page is checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.theme_tab_latest).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, pager.getCurrentItem());

        // An empty file named after the theme is enough: after the installed broadcast, Nebula
        // drops out of the Latest list.
        File downloaded = new File(EventLogger.themeDir + "Nebula");
        downloaded.getParentFile().mkdirs();
        assertTrue(downloaded.createNewFile());
        try {
            app.sendBroadcast(new Intent("com.welrovan.themeaction_installed_theme").setPackage(app.getPackageName()));
            // The list reloads off the main thread, so it has to be polled rather than checked
            // right after the broadcast.
            waitFor(() -> names(activity.firstTabView.themeList).equals(Arrays.asList("Aurora", "Sunset", "Pixel")));
        } finally {
            // Deleted even on failure; a leftover file would hide Nebula from every later test.
            downloaded.delete();
        }
    }

    @Test
    public void likeInACellTogglesCountIconStateAndTheServedCount() throws Exception {
        ThemeTabActivity activity = openStore();
        View aurora = cell(activity, 0);
        ImageView icon = aurora.findViewById(R.id.theme_like_icon);

        // The server holds 25 likes for Aurora, so one click shows 26, stores the liked flag and
        // count, and then updates the served count asynchronously, which waitFor polls.
        aurora.findViewById(R.id.theme_like).performClick();
        assertEquals("26", text(aurora, R.id.theme_like_num));
        assertEquals(R.drawable.ic_love_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertTrue(ThemeLikes.getThemeIsLike(app, "Aurora"));
        assertEquals(26, ThemeLikes.getThemeLikeNum(app, 0, "Aurora"));
        waitFor(() -> likesAre("Aurora", 26));

        // A second click undoes each effect: 25 shown, plain icon, flag cleared, and the server
        // back to 25.
        aurora.findViewById(R.id.theme_like).performClick();
        assertEquals("25", text(aurora, R.id.theme_like_num));
        assertEquals(R.drawable.ic_love, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertFalse(ThemeLikes.getThemeIsLike(app, "Aurora"));
        waitFor(() -> likesAre("Aurora", 25));
    }

    /**
     * Any parse or lookup failure counts as "not yet", so waitFor keeps polling instead of failing
     * at once.
     */
    static boolean likesAre(String name, int likes) {
        try {
            return servedLikes(name) == likes;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void storedLikeCountIsResetWhenItDriftsMoreThanOneFromTheServer() throws Exception {
        ThemeTabActivity activity = openStore();
        // Each pair is {stored count, expected shown and stored count} against the served 25. 28
        // is reset to 25, 26 stays because it is one above, and 24 is raised to 25. A fresh cell
        // per round makes the adapter reread the stored value each time.
        for (int[] stored : new int[][]{{28, 25}, {26, 26}, {24, 25}}) {
            ThemeLikes.setThemeLikeNum(app, stored[0], "Aurora");
            assertEquals(String.valueOf(stored[1]), text(cell(activity, 0), R.id.theme_like_num));
            assertEquals(stored[1], ThemeLikes.getThemeLikeNum(app, 0, "Aurora"));
        }
    }

    @Test
    public void moreCellHidesItsDescriptionByColumn() throws Exception {
        ThemeTabActivity activity = openStore();
        ArrayList<ThemeItem> themes = new ArrayList<>();
        for (int size = 0; size < 3; size++) {
            themes.add(new ThemeItem());
        }
        // The adapter is built on the same list that is grown below, and the test expects it to
        // see the added item.
        ThemeLatestAdapter adapter = new ThemeLatestAdapter(activity, themes);
        // three columns: the "more" cell starting a row drops its description, otherwise hides it
        assertEquals(View.GONE, adapter.getView(3, null, new GridView(activity)).findViewById(R.id.description_container).getVisibility());
        themes.add(new ThemeItem());
        assertEquals(View.INVISIBLE, adapter.getView(4, null, new GridView(activity)).findViewById(R.id.description_container).getVisibility());
    }

    @Test
    public void categoriesTabShowsTheSixCategories() throws Exception {
        ThemeTabActivity activity = openStore();
        assertEquals(6, activity.secondTabView.adapter.getCount());
        View cool = activity.secondTabView.adapter.getView(0, null, new GridView(activity));
        assertEquals("Cool", text(cool, R.id.theme_category_name));
        assertEquals("Cool", cool.getTag());
        // Cell width is screen width less 14 dp four times, split into three columns, and the
        // height is 1.45 times that. With width 480 px and density 1: (480 − 56) / 3 = 141, and
        // 141 × 1.45 = 204.45, which truncates to 204.
        int width = (int) ((GridMetrics.screenWidth - 14 * 4 * GridMetrics.density) / 3);
        assertEquals((int) (width * 1.45f), cool.getLayoutParams().height);
    }

    @Test
    public void detailScreenShowsPreviewsDownloadsTheZipAndAppliesOnConfirm() throws Exception {
        ThemeTabActivity store = openStore();
        // Position 2 is Sunset in parse order. The intent the click started is then fed into a
        // separately built detail activity.
        cell(store, 2).findViewById(R.id.image_view).performClick();
        Intent detail = shadowOf(store).getNextStartedActivity();
        ThemeDownloadActivity activity = Robolectric.buildActivity(ThemeDownloadActivity.class, detail).setup().get();
        assertEquals("Sunset", ((TextView) activity.findViewById(R.id.theme_download_name)).getText().toString());
        ViewPager pager = activity.findViewById(R.id.theme_preview_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // the first preview (180x320) sizes the pager
        waitFor(() -> activity.previewBitmaps.get(0) != null);
        // The pager's page height is 60% of screen height less 41 dp, and its width follows the
        // first preview's 180:320 ratio plus 14 dp. With 800 px and density 1: 480 − 41 = 439,
        // then 439 × 0.5625 = 246.9 → 246, then + 14 = 260.
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.6f) - DisplayUtils.dipToPx(activity, 41);
        assertEquals((int) (height * 180f / 320f) + DisplayUtils.dipToPx(activity, 14), pager.getLayoutParams().width);
        // the second page loads its preview (served as a text link) with progress, then hides the bar
        android.widget.ImageView second = ((preview.ThemePreviewCarousel) pager.getAdapter()).getImageView(1);
        View bar = ((View) second.getParent()).findViewById(R.id.progressBar1);
        waitFor(() -> second.getDrawable() != null && bar.getVisibility() == View.GONE);

        File zip = new File(EventLogger.themeDir + "Sunset");
        try {
            activity.findViewById(R.id.theme_download_button).performClick();
            // Downloading runs in the background; the confirm dialog showing is the signal that
            // the zip was written and the broadcasts were sent.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
            assertTrue(zip.isFile());
            assertNotNull(broadcast("com.welrovan.themeaction_installed_theme"));
            assertNotNull(broadcast(app.getPackageName() + ".action_theme_download_label"));

            // Confirming sends both apply broadcasts with the theme's package name, then finishes
            // the detail screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
            assertEquals("com.welrovan.theme.Sunset", broadcast("action_download_and_apply_theme").getStringExtra("extra_theme_package_name"));
            assertEquals("com.welrovan.theme.Sunset", broadcast(app.getPackageName() + ".ACTION_APPLY_THEME").getStringExtra("EXTRA_THEME_PKG"));
            assertTrue(activity.isFinishing());
        } finally {
            // Removes the downloaded zip so later tests do not see Sunset as installed.
            zip.delete();
        }
    }

    @Test
    public void detailDownloadOfALocalThemeOpensItsPackagesStorePage() {
        ThemeItem local = new ThemeItem();
        local.themeName = "Ocean";
        local.packageName = "com.welrovan.theme.Ocean";
        // No store is opened and the item has a package name but no zip URL, so the download
        // button opens the market page for that package.
        ThemeDownloadActivity activity = Robolectric.buildActivity(ThemeDownloadActivity.class,
                new Intent(app, ThemeDownloadActivity.class).putExtra("theme_data", local)).setup().get();
        activity.findViewById(R.id.theme_download_button).performClick();
        assertEquals("market://details?id=com.welrovan.theme.Ocean", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Returns the first recorded broadcast with the action, or null, so assertNotNull checks that
     * it was sent at all.
     */
    private Intent broadcast(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void loaderListsOnlyLatestFirstItemsAndNeedsTheThemesArray() throws Exception {
        ThemeTabActivity activity = openStore();
        // The one-element array lets the server lambda read whatever config the test sets just
        // before each load.
        String[] config = new String[1];
        HttpServer fixture = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixture.createContext("/theme/config.json", exchange -> {
            byte[] body = config[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        fixture.start();
        // Replaces the host startServer set, so the loader now fetches from this fixture.
        AppUtils.serverHost = "127.0.0.1:" + fixture.getAddress().getPort();
        try {
            // A keeps Latest as its first category, B has it only second, and C has none. D's
            // category is lowercase and it has no preview. E is all caps. Only A and E are kept,
            // so the first-category match ignores case, and D is left out for its empty preview
            // list.
            String themes = "\"themes\":[" + item("A", "\"Latest\"", true) + "," + item("B", "\"Cool\",\"Latest\"", true) + ","
                    + item("C", "", true) + "," + item("D", "\"latest\"", false) + "," + item("E", "\"LATEST\"", true) + "]";
            String layer = "\"layer_themes\":[" + item("L", "\"Latest\"", true) + "]";
            config[0] = "{" + themes + "}";
            assertEquals(Arrays.asList("A", "E"), names(load(activity)));
            config[0] = "{" + layer + "," + themes + "}";
            // Layer themes come before themes in the result.
            assertEquals(Arrays.asList("L", "A", "E"), names(load(activity)));
            config[0] = "{" + layer + "}";
            // With only layer_themes, even L's Latest item is not listed: the loader returns
            // nothing without the themes array.
            assertTrue(load(activity).isEmpty());
        } finally {
            fixture.stop(0);
        }
    }

    /**
     * Builds one JSON theme entry with one like, one preview URL or none, and the categories
     * spliced in as raw JSON.
     */
    private static String item(String name, String categories, boolean preview) {
        return "{\"theme_name\":\"" + name + "\",\"theme_like\":1,\"theme_preview\":[" + (preview ? "\"http://x/p.png\"" : "")
                + "],\"category_name\":[" + categories + "],\"zip_url\":\"http://x/z.zip\"}";
    }

    /**
     * Runs the loader on the test thread, so the result is filled when run() returns.
     */
    private static ArrayList<ThemeItem> load(ThemeTabActivity activity) {
        ArrayList<ThemeItem> result = new ArrayList<>();
        new LatestThemeLoader(activity.firstTabView, result).run();
        return result;
    }
}
