/*
 * Background service that posts a JSON request holding uid, product name and a saved time to a
 * reply endpoint and acts on the last line of the response. When started, one request is sent, and
 * the parsed reply is merged in front of the stored chat entries, written back to CHATDATA.txt,
 * and the service stops itself. When bound, a polling thread repeats the request every
 * pollInterval and broadcasts the raw reply under UPDATE_ACTION until onUnbind clears the running
 * flag and interrupts its sleep. Network calls run on worker threads and hand results to the
 * handler with code 1 (merge) or 2 (broadcast); the merge worker and onDestroy share the service's
 * monitor.
 */
package com.example.feedback_client;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import storage.ChatFileStore;

import util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFeedBackService extends Service {
    /**
     * The action ends with the app name, so each app's broadcast action is distinct.
     */
    public static final String UPDATE_ACTION = "feedback.intent.action.UPDATE." + MainActivity.appName;
    public Handler handler;
    public String chatData;
    /**
     * Last line of the most recent response; written by postReply on a worker thread and read by
     * the handler and the merge worker.
     */
    public String replyText;
    public JSONArray messageArray;
    public JSONObject requestData;
    /**
     * Scratch list for one merge; cleared after each write and set to null in onDestroy, which the
     * merge worker treats as its stop signal.
     */
    public ArrayList messages;
    public int pollInterval = 600000; // 10分钟
    private Thread pollThread;
    private SharedPreferences preferences;
    /**
     * Volatile so the poll thread sees the false written by onUnbind without locking.
     */
    private volatile boolean running = false;

    public void onCreate() {
        super.onCreate();
        messageArray = new JSONArray();
        requestData = new JSONObject();
        messages = new ArrayList();
        // The "time" value defaults to 0 when nothing was saved; this service only reads it.
        preferences = getSharedPreferences("cache", Context.MODE_PRIVATE);
        try {
            requestData.put("uid", AppUtils.getUserId(this));
            requestData.put("product_name", MainActivity.appName);
            requestData.put("time", preferences.getLong("time", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A Handler built with no Looper argument binds to the thread running onCreate, the main
        // thread, so handleMessage runs there even though postReply sends from workers.
        if (handler == null) {
            handler = new Handler() {
                public void handleMessage(Message msg) {
                    final Intent intent;
                    switch (msg.what) {
                        case 1:
                            // A missing or empty reply leaves the chat file untouched and stops
                            // the service straight away.
                            if (replyText != null && !replyText.equals("")) {
                                (new Thread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        synchronized (GetFeedBackService.this) { // one lock for every worker and onDestroy
                                            if (messages == null) {
                                                return; // another worker stopped the service first
                                            }
                                            ChatFileStore.ensureFile(ChatFileStore.getChatDir(GetFeedBackService.this.getApplicationContext(), MainActivity.appName), "CHATDATA.txt");
                                            chatData = ChatFileStore.readFile(ChatFileStore.getChatDir(GetFeedBackService.this.getApplicationContext(), MainActivity.appName), "CHATDATA.txt");
                                            if (chatData != null && !chatData.equals("")) {
                                                messages.addAll(AppUtils.parseChatData(chatData));
                                            }
                                            // Example: stored entries [a, b] and a reply parsing
                                            // to [c] give [c, a, b], so new entries always go
                                            // first.
                                            messages.addAll(0, AppUtils.parseReply(replyText));
                                            messageArray = AppUtils.toJsonArray(messages);
                                            ChatFileStore.writeFile(messageArray.toString(), ChatFileStore.getChatDir(GetFeedBackService.this.getApplicationContext(), MainActivity.appName), "CHATDATA.txt");
                                            messages.clear();
                                            // stopSelf is called while still holding the lock, and
                                            // onDestroy's block takes the same lock, so the list
                                            // cannot be nulled halfway through a merge.
                                            stopSelf();
                                        }
                                    }
                                })).start();
                                break;
                            } else {
                                stopSelf();
                                break;
                            }
                        case 2:
                            intent = new Intent(UPDATE_ACTION);
                            // Polling replies go out as a broadcast with the extra "data"; an
                            // empty reply sends nothing.
                            if (replyText != null && !replyText.equals("")) {
                                intent.putExtra("data", replyText);
                                sendBroadcast(intent);
                                break;
                            }
                            break;
                    }
                }
            };
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Nulling under the same monitor as the merge worker means a worker that locks afterwards
        // sees messages as null and returns without writing.
        synchronized (this) {
            messageArray = null;
            messages = null;
            replyText = null;
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        // The request runs off the main thread because postReply blocks on network I/O; code 1
        // means merge the reply and then stop.
        new Thread() {
            public void run() {
                postReply(1, requestData.toString());
            }
        }.start();
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        // Only one poll thread exists at a time; a further onBind while it runs starts nothing
        // new.
        if (pollThread == null) {
            running = true;
            // 后台循环检查是否有新的回复
            pollThread = new Thread() {
                @Override
                public final void run() {
                    while (running) {
                        try {
                            // Settings and request fields are reread every round, so a changed uid
                            // or saved time goes into the next request.
                            preferences = getSharedPreferences("cache", Context.MODE_PRIVATE);
                            try {
                                requestData.put("uid", AppUtils.getUserId(getApplicationContext()));
                                requestData.put("product_name", MainActivity.appName);
                                requestData.put("time", preferences.getLong("time", 0));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            postReply(2, requestData.toString());
                            // The sleep follows the request, so the first poll happens as soon as
                            // the service is bound.
                            Thread.sleep(pollInterval);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return; // unbound: onUnbind interrupts the sleep
                        }
                    }
                }
            };
            pollThread.start();
        }
        // Clients get no interface back; binding only starts polling and unbinding stops it.
        return null;
    }

    public boolean onUnbind(Intent intent) {
        running = false;
        pollThread.interrupt();
        pollThread = null;
        return super.onUnbind(intent);
    }

    /**
     * Sends body by POST and, only on HTTP 200, stores the last response line in replyText and
     * posts a message carrying what to the handler; any other status sends no message.
     */
    public final void postReply(final int what, String body) {
        try {
            URL url = new URL("http://" + AppUtils.serverHost + "/web_feedback_wallpaper/feedback/reply.php");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each wait at most 5 seconds before an IOException is thrown.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Charset", "utf-8");
            connection.connect();
            OutputStream outputStream = connection.getOutputStream();
            // String.getBytes() with no argument encodes the body in the platform default charset.
            outputStream.write(body.getBytes());
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String readLine = "";
                // Keeps the last line of the response
                while (true) {
                    replyText = readLine;
                    readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                }

                inputStream.close();
                outputStream.close();
                connection.disconnect();
                Message message = new Message();
                message.what = what;
                handler.sendMessage(message);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed started request would never reach message 1, so the service stops here; a
            // failed poll just waits for the next round.
            if (what == 1) {
                stopSelf(); // the started request failed: nothing to merge
            }
        }
    }
}
