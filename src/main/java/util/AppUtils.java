package util;

public class AppUtils {
    /** Host and port of the app's server (feedback, FAQ and theme endpoints); system property server.host overrides it. */
    public static String serverHost = System.getProperty("server.host", "127.0.0.1:8000");
}
