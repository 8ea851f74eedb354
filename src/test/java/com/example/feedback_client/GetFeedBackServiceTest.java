/*
 * Robolectric tests of GetFeedBackService against the local feedback server. Replies are posted
 * through the server's admin endpoint for the app's user id. The service fetches replies newer
 * than the timestamp cursor kept under time in the cache preferences, and advances that cursor.
 * When bound, it feeds MainActivity's message list newest first; when started, it merges replies
 * into the chat file on disk and stops itself.
 */
package com.example.feedback_client;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ListView;

import app.data.Info;

import com.welrovan.oreo.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import storage.ChatFileStore;
import util.AppUtils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GetFeedBackServiceTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences cache = ctx.getSharedPreferences("cache", Context.MODE_PRIVATE);
    private FeedbackServer server;
    private ServiceController<GetFeedBackService> service;

    @Before
    public void setUp() throws Exception {
        server = new FeedbackServer();
    }

    @After
    public void tearDown() {
        // Only the bound test sets service, so only then is there something to unbind.
        if (service != null) {
            service.unbind();
        }
        server.stop();
    }

    private long reply(String message) throws Exception {
        // The uid matches AppUtils.getUserId so that the service's fetch for this device finds the
        // reply.
        String body = new JSONObject().put("uid", AppUtils.getUserId(ctx)).put("product_name", "FeedBack")
                .put("message", message).toString();
        return new JSONObject(server.call("POST", "/admin/reply", body)).getLong("timestamp");
    }

    @Test
    public void boundServiceBringsRepliesNewerThanCursorNewestFirst() throws Exception {
        // Storing the first reply's timestamp as the cursor leaves only the two later replies
        // counted as new.
        cache.edit().putLong("time", reply("Seen before")).commit();
        reply("Second");
        long newest = reply("Third");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, FeedbackServer.openIntent()).setup().get();
        service = Robolectric.buildService(GetFeedBackService.class).create().bind(); // polls at once, then every 10 min
        // The cursor reaching the newest timestamp shows that the poll has handled all replies.
        FeedbackServer.await(() -> cache.getLong("time", 0) == newest);
        ListView list = activity.findViewById(R.id.feedback_lv_message);
        assertEquals(2, list.getCount());
        assertEquals("Third", ((Info) list.getItemAtPosition(0)).message);
        assertEquals("Second", ((Info) list.getItemAtPosition(1)).message);
        // A newly received reply starts out unclicked.
        assertFalse(((Info) list.getItemAtPosition(0)).isMsgClicked);
    }

    @Test
    public void startedServiceMergesRepliesIntoChatFile() throws Exception {
        Info own = new Info();
        own.message = "Where are my icons?";
        // appName is set to the same product name that names the chat directory below.
        MainActivity.appName = "FeedBack";
        String dir = ChatFileStore.getChatDir(ctx, "FeedBack");
        ChatFileStore.writeFile(AppUtils.toJsonArray(Collections.singletonList(own)).toString(), dir, "CHATDATA.txt");
        reply("Check the hidden apps");

        ServiceController<GetFeedBackService> started = Robolectric.buildService(GetFeedBackService.class).create().startCommand(0, 1);
        // The merged file puts the new reply first and the user's own earlier message after it.
        FeedbackServer.await(() -> AppUtils.parseChatData(ChatFileStore.readFile(dir, "CHATDATA.txt")).size() == 2);
        ArrayList<Info> saved = AppUtils.parseChatData(ChatFileStore.readFile(dir, "CHATDATA.txt"));
        assertEquals("Check the hidden apps", saved.get(0).message);
        assertEquals("Where are my icons?", saved.get(1).message);
        FeedbackServer.await(() -> shadowOf(started.get()).isStoppedBySelf());
    }
}
