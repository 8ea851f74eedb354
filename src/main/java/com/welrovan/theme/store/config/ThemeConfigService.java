/*
 * Fetches "/theme/config.json" over HTTP from AppUtils.serverHost and returns the body as a UTF-8
 * string. It throws on any status other than 200 or on any I/O error.
 */
package com.welrovan.theme.store.config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import util.AppUtils;

/**
 * Fetches the theme store's config (the online themes) from the theme server.
 */
public class ThemeConfigService {

    /** The config JSON; throws when the server cannot be reached or does not answer 200. */
    public static String getConfig() throws Exception {
        // The connection is opened before the try, so a failure here propagates without reaching
        // disconnect.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://" + AppUtils.serverHost + "/theme/config.json").openConnection();
        connection.setConnectTimeout(10000);
        // 10 s each to connect and to wait between reads.
        connection.setReadTimeout(10000);
        try {
            // Asking for the response code is what actually sends the request.
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("theme config answered " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return out.toString("UTF-8");
        } finally {
            // Runs on success and on every exception thrown inside the try, including the non-200
            // case.
            connection.disconnect();
        }
    }
}
