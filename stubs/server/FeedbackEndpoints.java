/*
 * Serves the feedback routes on a JDK HttpServer: register binds each path to a method of one
 * shared instance, whose submissions and replies lists are guarded by synchronizing on that
 * instance. The POST handlers read their input through readPost, which answers other methods with
 * 405 and parses the body as a JSON object. send writes nothing once a response has gone out, so a
 * handler may still call it after readPost has already answered. Submissions get a received time
 * and, for an image, its decoded byte count. Replies get the id replies.size()+1 and a strictly
 * increasing millisecond timestamp, which reply filters by uid, product_name and a time cutoff,
 * newest first.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the feedback web service (insertdb_back.php, reply.php) and its FAQ pages.
 * It keeps, per server, the submissions and replies it is sent; /admin/* lets an operator or a test add replies
 * and list submissions (the app never calls them).
 */
public final class FeedbackEndpoints {
    private static final String BASE = "/web_feedback_wallpaper/feedback/";

    private final List<Map<String, Object>> submissions = new ArrayList<>();
    private final List<Map<String, Object>> replies = new ArrayList<>();
    private long lastTimestamp;

    static void register(HttpServer s) {
        FeedbackEndpoints store = new FeedbackEndpoints();
        s.createContext(BASE + "insertdb_back.php", store::insert);
        s.createContext(BASE + "reply.php", store::reply);
        s.createContext("/admin/reply", store::addReply);
        s.createContext("/admin/feedback", store::listFeedback);
        s.createContext("/FAQ/perfect_FAQ_cn.html", x -> send(x, 200, "text/html; charset=utf-8", FAQ_CN));
        s.createContext("/FAQ/perfect_FAQ_foreign.html", x -> send(x, 200, "text/html; charset=utf-8", FAQ_FOREIGN));
    }

    /** The body is raw JSON although the client labels it form-encoded; the image is Base64 with line breaks. */
    private void insert(HttpExchange x) throws IOException {
        Map<String, Object> o = readPost(x);
        if (o == null || text(o, "uid").isEmpty() || text(o, "content").isEmpty()) {
            send(x, 400, "text/plain", "bad request");
            return;
        }
        if (o.get("image") != null) {
            try {
                o.put("image_bytes", (long) Base64.getMimeDecoder().decode(text(o, "image")).length);
            } catch (IllegalArgumentException e) {
                send(x, 400, "text/plain", "bad image");
                return;
            }
        }
        o.put("received", format(System.currentTimeMillis()));
        synchronized (this) {
            submissions.add(o);
        }
        send(x, 200, "text/plain", "ok");
    }

    /** One line: the replies to uid+product_name newer than "time", newest first. */
    private void reply(HttpExchange x) throws IOException {
        Map<String, Object> o = readPost(x);
        if (o == null || text(o, "uid").isEmpty()) {
            send(x, 400, "text/plain", "bad request");
            return;
        }
        long after = o.get("time") instanceof Number ? ((Number) o.get("time")).longValue() : 0;
        List<Object> out = new ArrayList<>();
        synchronized (this) {
            for (int i = replies.size() - 1; i >= 0; i--) {
                Map<String, Object> r = replies.get(i);
                if (r.get("uid").equals(text(o, "uid")) && r.get("product_name").equals(text(o, "product_name"))
                        && (Long) r.get("timestamp") > after) {
                    Map<String, Object> shown = new LinkedHashMap<>(r);
                    shown.remove("uid");
                    shown.remove("product_name");
                    out.add(shown);
                }
            }
        }
        send(x, 200, "application/json", Json.write(out));
    }

    /** POST {"uid","product_name","message"}: stores a reply with the next id and the current time. */
    private void addReply(HttpExchange x) throws IOException {
        Map<String, Object> o = readPost(x);
        if (o == null || text(o, "uid").isEmpty() || text(o, "message").isEmpty()) {
            send(x, 400, "text/plain", "bad request");
            return;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        synchronized (this) {
            long ts = Math.max(System.currentTimeMillis(), lastTimestamp + 1);
            lastTimestamp = ts;
            r.put("id", (long) replies.size() + 1);
            r.put("uid", text(o, "uid"));
            r.put("product_name", text(o, "product_name"));
            r.put("message", text(o, "message"));
            r.put("time", format(ts));
            r.put("timestamp", ts);
            replies.add(r);
        }
        send(x, 200, "application/json", Json.write(r));
    }

    private void listFeedback(HttpExchange x) throws IOException {
        if (!"GET".equals(x.getRequestMethod())) {
            send(x, 405, "text/plain", "GET only");
            return;
        }
        String body;
        synchronized (this) {
            body = Json.write(submissions);
        }
        send(x, 200, "application/json", body);
    }

    private static String text(Map<String, Object> o, String key) {
        Object v = o.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** The JSON object of a POST body, or null (after a 405 for other methods) when there is none. */
    private static Map<String, Object> readPost(HttpExchange x) throws IOException {
        if (!"POST".equals(x.getRequestMethod())) {
            send(x, 405, "text/plain", "POST only");
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = x.getRequestBody()) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
        }
        return Json.parseObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, String body) throws IOException {
        if (x.getResponseCode() != -1) {
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = x.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static final String FAQ_CN = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>常见问题</title></head><body>"
            + "<h1>常见问题</h1>"
            + "<h3>如何提交反馈？</h3><p>选择“问题”或“建议”，输入内容（最多 1000 字），可附加一张图片和邮箱，然后点击提交。</p>"
            + "<h3>在哪里查看回复？</h3><p>开发者的回复会显示在反馈页面的消息列表顶部，未读回复带有标记。</p>"
            + "<h3>发送失败怎么办？</h3><p>请检查网络连接。未发送的内容会保留，下次打开时恢复。</p>"
            + "</body></html>";

    private static final String FAQ_FOREIGN = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>FAQ</title></head><body>"
            + "<h1>Frequently asked questions</h1>"
            + "<h3>How do I send feedback?</h3><p>Pick Issue or Suggestion, write your message (up to 1000 characters), "
            + "optionally attach a picture and your email, then tap Submit.</p>"
            + "<h3>Where do I see replies?</h3><p>Replies from the developers appear at the top of the message list "
            + "on the feedback screen; unread replies are marked.</p>"
            + "<h3>What if sending fails?</h3><p>Check your network connection. Your unsent message is kept and comes "
            + "back the next time you open the screen.</p>"
            + "</body></html>";
}
