package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's remote servers (feedback, FAQ pages, theme store), in one plain-Java
 * process on this machine. It keeps what it is sent and answers from it.
 */
public class LocalServer {
    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        FeedbackEndpoints.register(server);
        ThemeEndpoints.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** Listens on the port of util.AppUtils.serverHost (system property server.host, default 127.0.0.1:8000). */
    public static void main(String[] args) throws IOException {
        String host = util.AppUtils.serverHost;
        HttpServer server = start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)));
        System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
