/*
 * Test helper that starts the local server on a free loopback port and points AppUtils.serverHost
 * at it, so the app and the tests' own HTTP calls reach the same server. call sends a request and
 * returns the whole response body as text. await drives the main looper until a condition holds.
 * stop has to run after each test to free the port.
 */
package com.example.feedback_client;

import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import server.LocalServer;
import util.AppUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support: the local server in-process on a free loopback port, with the app's host setting pointed at it. */
final class FeedbackServer {
    final HttpServer server;

    FeedbackServer() throws Exception {
        server = LocalServer.start(0);
        // serverHost is static, so the most recently created FeedbackServer decides where all code
        // sends requests.
        AppUtils.serverHost = "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Opens the feedback screen by its action, as a caller in the app would. */
    static Intent openIntent() {
        return new Intent("feedback.intent.openactivity").putExtra("product_name", "FeedBack");
    }

    String call(String method, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + AppUtils.serverHost + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the Scanner return the whole stream as one token, and an
            // empty body gives the empty string.
            return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
    }

    /** Runs the main looper until done holds (the app's work runs on its own threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 s, before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    void stop() {
        server.stop(0);
    }
}
