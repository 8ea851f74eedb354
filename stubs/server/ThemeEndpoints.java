/*
 * Serves a fixed in-memory list of seven themes over HTTP; each server gets its own list, and
 * every access to it synchronizes on that list. config splits the themes into the layer_themes and
 * themes arrays and builds preview and zip URLs from the request's Host header. A theme's
 * linkedPreview number points that preview at preview-link, which answers with the plain .png URL
 * as text instead of an image. The preview, preview-link and zip handlers find a theme by name in
 * the last path segment, and previewTheme accepts only preview numbers from 1 to the theme's
 * previews count. like moves the served count by one, never below zero, so later config and zip
 * answers carry the new count. Images are 180x320 PNG tiles in the theme colour with n white
 * squares, and the zip's wallpaper has none.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stands in for the theme store's server: the theme config (layer_themes and themes), preview
 * images, the like report that changes a theme's served like count, and the theme zips.
 * <ul>
 * <li>GET /theme/config.json: the config built from this server's theme list</li>
 * <li>GET /theme/preview/&lt;name&gt;_&lt;n&gt;.png: a generated placeholder preview (image/png)</li>
 * <li>GET /theme/preview-link/&lt;name&gt;_&lt;n&gt;: text/plain, the URL of that preview image</li>
 * <li>GET /theme/like?theme_id=&lt;id&gt;&amp;op=add|min: changes the theme's like count, answers the new count</li>
 * <li>GET /theme/zip/&lt;name&gt;.zip: a generated theme zip (application/zip) holding theme.json (name, id, like count, zip URL), preview.png and wallpaper.png</li>
 * </ul>
 */
public final class ThemeEndpoints {

    static final class Theme {
        final String name;
        final int id;
        int likes;
        final double zipSize;
        final int prime;
        final String[] categories;
        final int previews;
        final boolean layer;
        /** Number of the preview listed through its text link, 0 for none. */
        final int linkedPreview;
        final Color color;

        Theme(String name, int id, int likes, double zipSize, int prime, String[] categories, int previews, boolean layer, int linkedPreview, Color color) {
            this.name = name;
            this.id = id;
            this.likes = likes;
            this.zipSize = zipSize;
            this.prime = prime;
            this.categories = categories;
            this.previews = previews;
            this.layer = layer;
            this.linkedPreview = linkedPreview;
            this.color = color;
        }
    }

    private final List<Theme> themes = new ArrayList<>();

    private ThemeEndpoints() {
        themes.add(new Theme("Aurora", 101, 25, 3.2, 0, new String[]{"Latest", "Cool", "Gradient", "Green", "Free"}, 2, true, 0, new Color(0x26A69A)));
        themes.add(new Theme("Nebula", 102, 40, 4.5, 1, new String[]{"Latest", "Cool", "Neon", "Purple", "Prime"}, 2, false, 0, new Color(0x5E35B1)));
        themes.add(new Theme("Sunset", 103, 12, 2.8, 0, new String[]{"Latest", "Simple", "Gradient", "Orange", "Free"}, 3, false, 2, new Color(0xFB8C00)));
        themes.add(new Theme("Meadow", 104, 30, 3.0, 0, new String[]{"Fresh & Natural", "Flat", "Green", "Free"}, 2, false, 0, new Color(0x7CB342)));
        themes.add(new Theme("Stone", 105, 18, 5.1, 0, new String[]{"Realism", "Latest", "Flat", "Brown", "Free"}, 2, false, 0, new Color(0x6D4C41)));
        themes.add(new Theme("Pixel", 106, 7, 1.9, 0, new String[]{"Latest", "Cartoon", "Neon", "Red", "Free"}, 2, false, 0, new Color(0xE53935)));
        themes.add(new Theme("Bubbles", 107, 22, 2.2, 0, new String[]{"Cartoon", "Flat", "Blue", "Free"}, 2, false, 0, new Color(0x1E88E5)));
    }

    /** Adds the theme endpoints, each server with its own theme list. */
    static void register(HttpServer s) {
        ThemeEndpoints endpoints = new ThemeEndpoints();
        s.createContext("/theme/config.json", endpoints::config);
        s.createContext("/theme/preview/", endpoints::preview);
        s.createContext("/theme/preview-link/", endpoints::previewLink);
        s.createContext("/theme/like", endpoints::like);
        s.createContext("/theme/zip/", endpoints::zip);
    }

    private void config(HttpExchange exchange) throws IOException {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StringBuilder layer = new StringBuilder();
        StringBuilder plain = new StringBuilder();
        synchronized (themes) {
            for (Theme theme : themes) {
                StringBuilder out = theme.layer ? layer : plain;
                if (out.length() > 0) {
                    out.append(',');
                }
                out.append("{\"theme_name\":").append(quote(theme.name))
                        .append(",\"theme_id\":").append(theme.id)
                        .append(",\"theme_like\":").append(theme.likes)
                        .append(",\"zip_size\":").append(theme.zipSize)
                        .append(",\"prime_tag\":").append(theme.prime)
                        .append(",\"theme_preview\":[");
                for (int n = 1; n <= theme.previews; n++) {
                    String path = n == theme.linkedPreview ? "/theme/preview-link/" + theme.name + "_" + n : "/theme/preview/" + theme.name + "_" + n + ".png";
                    out.append(n > 1 ? "," : "").append(quote(base + path));
                }
                out.append("],\"category_name\":[");
                for (int i = 0; i < theme.categories.length; i++) {
                    out.append(i > 0 ? "," : "").append(quote(theme.categories[i]));
                }
                out.append("],\"zip_url\":").append(quote(base + "/theme/zip/" + theme.name + ".zip")).append('}');
            }
        }
        String json = "{\"layer_themes\":[" + layer + "],\"themes\":[" + plain + "]}";
        send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private void preview(HttpExchange exchange) throws IOException {
        String file = lastSegment(exchange);
        Theme theme = file.endsWith(".png") ? previewTheme(file.substring(0, file.length() - 4)) : null;
        if (theme == null) {
            send(exchange, 404, "text/plain", "no such preview".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int n = Integer.parseInt(file.substring(file.lastIndexOf('_') + 1, file.length() - 4));
        send(exchange, 200, "image/png", previewPng(theme, n));
    }

    private void previewLink(HttpExchange exchange) throws IOException {
        String name = lastSegment(exchange);
        if (previewTheme(name) == null) {
            send(exchange, 404, "text/plain", "no such preview".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/theme/preview/" + name + ".png";
        send(exchange, 200, "text/plain", url.getBytes(StandardCharsets.UTF_8));
    }

    private void like(HttpExchange exchange) throws IOException {
        String id = null;
        String op = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals("theme_id")) {
                    id = pair.substring(eq + 1);
                } else if (eq > 0 && pair.substring(0, eq).equals("op")) {
                    op = pair.substring(eq + 1);
                }
            }
        }
        if (!"add".equals(op) && !"min".equals(op)) {
            send(exchange, 400, "text/plain", "op must be add or min".getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (themes) {
            for (Theme theme : themes) {
                if (String.valueOf(theme.id).equals(id)) {
                    theme.likes = "add".equals(op) ? theme.likes + 1 : Math.max(0, theme.likes - 1);
                    send(exchange, 200, "text/plain", String.valueOf(theme.likes).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "no such theme".getBytes(StandardCharsets.UTF_8));
    }

    private void zip(HttpExchange exchange) throws IOException {
        String file = lastSegment(exchange);
        Theme theme = file.endsWith(".zip") ? find(file.substring(0, file.length() - 4)) : null;
        if (theme == null) {
            send(exchange, 404, "text/plain", "no such theme".getBytes(StandardCharsets.UTF_8));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("theme.json"));
            String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/theme/zip/" + theme.name + ".zip";
            zip.write(("{\"theme_name\":" + quote(theme.name) + ",\"theme_id\":" + theme.id + ",\"theme_like\":" + theme.likes
                    + ",\"zip_url\":" + quote(url) + "}").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("preview.png"));
            zip.write(previewPng(theme, 1));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("wallpaper.png"));
            zip.write(previewPng(theme, 0));
            zip.closeEntry();
        }
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    /** The theme of a preview name "<theme>_<n>" with n one of its previews, or null. */
    private Theme previewTheme(String name) {
        int sep = name.lastIndexOf('_');
        Theme theme = sep > 0 ? find(name.substring(0, sep)) : null;
        if (theme == null) {
            return null;
        }
        try {
            int n = Integer.parseInt(name.substring(sep + 1));
            return n >= 1 && n <= theme.previews ? theme : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Theme find(String name) {
        synchronized (themes) {
            for (Theme theme : themes) {
                if (theme.name.equals(name)) {
                    return theme;
                }
            }
        }
        return null;
    }

    /** A 180x320 tile in the theme's colour, with n white marks telling the pages apart. */
    private static byte[] previewPng(Theme theme, int n) throws IOException {
        BufferedImage image = new BufferedImage(180, 320, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(theme.color);
        g.fillRect(0, 0, 180, 320);
        g.setColor(Color.WHITE);
        for (int i = 0; i < n; i++) {
            g.fillRect(20 + i * 24, 280, 16, 16);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String lastSegment(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
