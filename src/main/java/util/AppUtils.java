/*
 * Static helpers for the feedback chat: the server address and title colour, a per-install id, a
 * connectivity check, and conversion between Info lists and the JSON array text of CHATDATA.txt or
 * reply.php. toJsonArray writes the same five fields that parseChatData reads. parseReply uses the
 * same parser.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;

import app.data.Info;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Feedback helpers and the server host setting. server.LocalServer.main loads this class on a plain JVM (no
 * android or org.json classes), so the JSON methods catch Exception rather than naming JSONException.
 */
public class AppUtils {
    /** Host and port of the app's server (feedback, FAQ and theme endpoints); system property server.host overrides it. */
    public static String serverHost = System.getProperty("server.host", "127.0.0.1:8000");

    /** Toolbar and status bar colour of the feedback screens: R.color.feedback_title_color, opaque. */
    public static int statusBarColor = 0xFF3F51B5;

    /** Colours the status bar; the action bar height only mattered to pre-Lollipop tint views. */
    public static void setStatusBarColor(Window window, int color, int actionBarHeight) {
        // FLAG_TRANSLUCENT_STATUS must be off and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS on, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** A per-install id, created once and kept in the "cache" preferences; replies are paired with it. */
    public static String getUserId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is on disk before it is returned and later
            // calls read the same value.
            sp.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public static boolean getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing service or no active network counts as offline.
        return info != null && info.isConnected();
    }

    /**
     * The reply.php line: [{"id","message","time","timestamp"}]. It has the fields of CHATDATA.txt
     * but no "isMsgClicked", so the replies arrive unread.
     */
    public static ArrayList<Info> parseReply(String text) {
        return parseChatData(text);
    }

    /** CHATDATA.txt, as written from toJsonArray. */
    public static ArrayList<Info> parseChatData(String text) {
        ArrayList<Info> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Info info = new Info();
                // Missing fields take the opt defaults of 0, empty string, false and 0L;
                // [{"id":3,"message":"hi"}] gives one Info with id 3, message hi, empty time,
                // unread and timestamp 0.
                info.id = o.optInt("id");
                info.time = o.optString("time");
                info.message = o.optString("message");
                info.isMsgClicked = o.optBoolean("isMsgClicked");
                info.timestamp = o.optLong("timestamp");
                list.add(info);
            }
        } catch (Exception e) {
            // Any malformed element empties the result, so callers get every entry or none; text
            // that is not a JSON array, such as the empty string readFile returns for a missing
            // file, also gives an empty list.
            list.clear();
        }
        return list;
    }

    public static JSONArray toJsonArray(List<?> list) {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            // The cast is outside the try, so a non-Info element throws ClassCastException to the
            // caller.
            Info info = (Info) item;
            JSONObject o = new JSONObject();
            try {
                o.put("id", info.id);
                o.put("time", info.time);
                // A null time or message is left out, because JSONObject.put with null removes the
                // key; parseChatData then reads it back as an empty string.
                o.put("message", info.message);
                o.put("isMsgClicked", info.isMsgClicked);
                o.put("timestamp", info.timestamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The object is appended even after a failed put, holding the fields set before the
            // failure.
            array.put(o);
        }
        return array;
    }
}
