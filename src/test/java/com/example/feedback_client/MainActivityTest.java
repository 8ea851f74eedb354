/*
 * Robolectric tests that drive the feedback form activity end to end against a FeedbackServer
 * instance created before each test and stopped after it. open() starts the activity with the
 * server's intent and sets the shared controller and activity fields, which every view helper
 * reads, so open() must come first. submit() fills and sends the form, and stored() reads back
 * what the server kept, so most tests check both the screen and the stored record. The tests cover
 * attaching pictures, entry from settings, draft and history restore, the length counter, a
 * missing type, failed sends, a bad broadcast, the permission prompt and the FAQ page.
 */
package com.example.feedback_client;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.Info;
import com.torrovex.launcher.setting.SettingsActivity;

import com.welrovan.oreo.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import storage.ChatFileStore;
import util.AppUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created anew in setUp and stopped in tearDown, so stored feedback never carries from one
     * test into the next.
     */
    private FeedbackServer server;
    /**
     * Set by open(), or directly by a test that builds the activity from another intent; the
     * helpers below all read activity.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new FeedbackServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open() {
        // setup() takes the activity through create, start and resume, so the form views exist
        // before any helper looks them up.
        controller = Robolectric.buildActivity(MainActivity.class, FeedbackServer.openIntent()).setup();
        activity = controller.get();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private ListView list() {
        return activity.findViewById(R.id.feedback_lv_message);
    }

    /**
     * A typeId of 0 leaves the radio buttons untouched, which is how withoutTypeNothingIsSent
     * sends with no type chosen; the text is set before the click so the submit handler reads it.
     */
    private void submit(int typeId, String message) {
        if (typeId != 0) {
            ((RadioButton) activity.findViewById(typeId)).setChecked(true);
        }
        text(R.id.feedback_et_message).setText(message);
        activity.findViewById(R.id.feedback_btn_submit).performClick();
    }

    private JSONArray stored() throws Exception {
        // The server's stored records as a JSON array; the tests treat index 0 as the first entry
        // sent.
        return new JSONArray(server.call("GET", "/admin/feedback", null));
    }

    private String draft() {
        // The unsent message the activity keeps in the "cache" preferences under content_cache, or
        // null when none was saved.
        return activity.getSharedPreferences("cache", Context.MODE_PRIVATE).getString("content_cache", null);
    }

    @Test
    public void submittedFeedbackIsStoredByServerAndListedOnTop() throws Exception {
        open();
        text(R.id.feedback_et_address).setText("me@example.com");
        submit(R.id.feedback_issue_rb, "Icons vanish");
        // The send finishes off the test thread, so nothing is asserted until the list shows the
        // new entry.
        FeedbackServer.await(() -> list().getCount() == 1);
        assertEquals(activity.getString(R.string.feedback_succeed), ShadowToast.getTextOfLatestToast());
        assertEquals("Icons vanish", ((Info) list().getItemAtPosition(0)).message);
        assertEquals("", text(R.id.feedback_et_message).getText().toString());
        JSONObject o = stored().getJSONObject(0);
        // The five stored fields are joined with | so that one assertion compares them all; the
        // uid must equal AppUtils.getUserId for this context.
        assertEquals("Icons vanish|issue|me@example.com|FeedBack|" + AppUtils.getUserId(activity), o.getString("content") + "|"
                + o.getString("feedback_type") + "|" + o.getString("email") + "|" + o.getString("product_name") + "|" + o.getString("uid"));
    }

    /** The gallery's answer to the query for the picked picture's path. */
    public static class Gallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row whatever the query, under the caller's own projection, so the projection
         * must have exactly one column because each row holds one value.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            c.addRow(new Object[] {"/sdcard/DCIM/shot.jpg"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private void pickPicture() {
        Uri uri = Uri.parse("content://test.gallery/images/7");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 JPEG is registered as the content behind the uri, so reading the picked picture
        // yields real image bytes.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        activity.findViewById(R.id.feedback_rl_addimage).performClick();
        // The add-image click must start a pick activity for result; the test answers it with the
        // uri as if the user had chosen it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void pictureIsAttachedSentAndRemoved() throws Exception {
        // The provider is registered under the test.gallery authority before open(), so the path
        // query for the picked uri reaches Gallery.
        Robolectric.buildContentProvider(Gallery.class).create("test.gallery");
        open();
        View delete = activity.findViewById(R.id.feedback_tv_image_delete);
        pickPicture();
        // Only the file name, the last segment of the path Gallery returns, is shown on the form.
        assertEquals("shot.jpg", text(R.id.feedback_tv_addimage).getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        submit(R.id.feedback_suggestion_rb, "See the picture");
        FeedbackServer.await(() -> list().getCount() == 1);
        JSONObject o = stored().getJSONObject(0);
        assertEquals("shot.jpg", o.getString("screenshot"));
        assertTrue(o.getInt("image_bytes") > 0);
        // a send clears the picture from the form, so the next send carries none
        submit(R.id.feedback_suggestion_rb, "No picture");
        FeedbackServer.await(() -> list().getCount() == 2);

        // Picking again and deleting before sending resets the label to its default text and hides
        // the delete button.
        pickPicture();
        delete.performClick();
        assertEquals(activity.getString(R.string.feedback_add_image), text(R.id.feedback_tv_addimage).getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        submit(R.id.feedback_suggestion_rb, "Picture removed");
        FeedbackServer.await(() -> list().getCount() == 3);
        // Entries 1 and 2, the send right after the picture send and the send after the delete,
        // must both lack a screenshot and an image.
        for (int i = 1; i < 3; i++) {
            assertTrue(stored().getJSONObject(i).isNull("screenshot") && stored().getJSONObject(i).isNull("image"));
        }
    }

    @Test
    public void settingsFeedbackRowOpensTheFormThatSendsTheAppsNameAndVersion() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The feedback row in settings must start an intent that resolves to MainActivity; that
        // same intent then opens the form.
        settings.findViewById(R.id.about_feedback).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), settings.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        submit(R.id.feedback_issue_rb, "Hello");
        FeedbackServer.await(() -> list().getCount() == 1);
        JSONObject o = stored().getJSONObject(0);
        // The product fields here come from the intent that settings builds, not from openIntent
        // as in the first test.
        assertEquals("Oreo Launcher|1.0|1", o.getString("product_name") + "|" + o.getString("product_version") + "|" + o.getString("product_version_code"));
    }

    @Test
    public void draftAndHistoryComeBackNewestFirstAndTouchMarksRead() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the draft is already stored when the activity reads it on
        // open.
        ctx.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putString("content_cache", "half a thought").commit();
        Info reply = new Info();
        reply.id = 3;
        reply.message = "We fixed it";
        String dir = ChatFileStore.getChatDir(ctx, "FeedBack");
        // The history file holds two records, the reply with id 3 and an empty Info, written as
        // JSON into the chat directory for FeedBack.
        ChatFileStore.writeFile(AppUtils.toJsonArray(Arrays.asList(reply, new Info())).toString(), dir, "CHATDATA.txt");

        open();
        FeedbackServer.await(() -> list().getCount() == 2);
        assertEquals("half a thought", text(R.id.feedback_et_message).getText().toString());
        assertEquals("We fixed it", ((Info) list().getItemAtPosition(0)).message);
        // A new row view is built for position 0 on each check, so the unread marker shows the
        // item's current state and not a reused view.
        assertEquals(View.VISIBLE, list().getAdapter().getView(0, null, list()).findViewById(R.id.feedback_chat_unread).getVisibility());
        // A single down touch on the list is enough to turn the marker off.
        list().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, list().getAdapter().getView(0, null, list()).findViewById(R.id.feedback_chat_unread).getVisibility());

        // Pausing and stopping saves the history; the file is polled until its first record has
        // isMsgClicked set, and the size check then shows that both records were kept.
        controller.pause().stop();
        FeedbackServer.await(() -> AppUtils.parseChatData(ChatFileStore.readFile(dir, "CHATDATA.txt")).get(0).isMsgClicked);
        assertEquals(2, AppUtils.parseChatData(ChatFileStore.readFile(dir, "CHATDATA.txt")).size());
    }

    @Test
    public void counterAndSubmitFollowTextLength() {
        open();
        TextView count = text(R.id.feedback_et_count);
        View send = activity.findViewById(R.id.feedback_btn_submit);
        // The counter reads "length / 1000", and an empty message cannot be sent.
        assertEquals("0 / 1000", count.getText().toString());
        assertFalse(send.isClickable());
        // Exactly 1000 characters is still sendable; one more character makes the counter read
        // 1001 / 1000, turns it red and disables the button.
        text(R.id.feedback_et_message).setText(new String(new char[1000]).replace('\0', 'x'));
        assertTrue(send.isClickable());
        text(R.id.feedback_et_message).append("x");
        assertEquals("1001 / 1000", count.getText().toString());
        assertFalse(send.isClickable());
        assertEquals(Color.RED, count.getCurrentTextColor());
    }

    @Test
    public void withoutTypeNothingIsSent() throws Exception {
        open();
        submit(0, "No type");
        // Without a chosen type the form shows this toast and sends nothing, so the server stays
        // empty.
        assertEquals("Choose from Issue and Suggestion", ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().length());
    }

    @Test
    public void unsentFeedbackKeepsDraft() throws Exception {
        open();
        // serverHost is a static field shared by every test, so it is saved here and restored
        // below.
        String host = AppUtils.serverHost;
        AppUtils.serverHost = "127.0.0.1:1"; // nothing listens there
        submit(R.id.feedback_issue_rb, "Server is down");
        // The test waits for the failure toast; then the message must survive as the draft and the
        // list must stay empty.
        FeedbackServer.await(() -> activity.getString(R.string.feedback_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Server is down", draft());
        assertEquals(0, list().getCount());

        AppUtils.serverHost = host;
        // With no active network the send fails at once, so the toast is checked without waiting
        // and the server still has nothing stored.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit(R.id.feedback_issue_rb, "Offline note");
        assertEquals(activity.getString(R.string.feedback_fail_by_without_network), ShadowToast.getTextOfLatestToast());
        assertEquals("Offline note", draft());
        assertEquals(0, stored().length());
    }

    @Test
    public void badJsonReplyAddsNothing() {
        open();
        // A non-JSON payload in the update broadcast must be dropped; idling the main looper
        // delivers the broadcast before the check.
        activity.sendBroadcast(new Intent(GetFeedBackService.UPDATE_ACTION).putExtra("data", "<html>502 Bad Gateway</html>"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list().getCount());
    }

    @Test
    public void permissionPromptRequestsStorageAndDenialCloses() {
        open();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked[0]);

        // A result of -1 is PackageManager.PERMISSION_DENIED; on denial the activity shows a
        // toast, finishes and sends a broadcast whose action is its package name followed by
        // .refreshwallpaper1.
        activity.onRequestPermissionsResult(1, asked, new int[] {-1});
        assertEquals("Please allow permission for Feedback!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getPackageName() + ".refreshwallpaper1",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    private WebView openHelp() {
        open();
        // The help menu item starts FeedbackFAQActivity, which is then built from that intent to
        // reach its WebView.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(FeedbackFAQActivity.class, next).setup().get().findViewById(R.id.feedback_faq_view);
    }

    @Test
    public void helpMenuLoadsFaqPageWithLoadingDialog() throws Exception {
        WebView web = openHelp();
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("http://" + AppUtils.serverHost + "/FAQ/perfect_FAQ_foreign.html", url);
        // The server itself serves the FAQ page, and its body contains an h1.
        assertTrue(server.call("GET", "/FAQ/perfect_FAQ_foreign.html", null).contains("<h1>"));
        web.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); // a real WebView's default; Robolectric's is 0
        // The test calls the WebViewClient callbacks directly: a page start shows the loading
        // dialog and a page finish dismisses it.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseLocaleLoadsChineseFaqPage() {
        assertEquals("http://" + AppUtils.serverHost + "/FAQ/perfect_FAQ_cn.html", shadowOf(openHelp()).getLastLoadedUrl());
    }
}
