/*
 * Reads and writes whole UTF-8 text files by directory and name, the directory coming from
 * getChatDir. I/O errors never reach the caller: readFile turns them into an empty string, and the
 * other methods print a stack trace.
 */
package storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** Files of the feedback chat (CHATDATA.txt) under the app's files dir. */
public class ChatFileStore {
    /** <filesDir>/<appName>, created if missing. */
    public static String getChatDir(Context context, String appName) {
        File dir = new File(context.getFilesDir(), appName);
        // The result of mkdirs is ignored, and an existing directory is fine.
        dir.mkdirs();
        return dir.getPath();
    }

    public static void ensureFile(String dir, String name) {
        File file = new File(dir, name);
        try {
            file.getParentFile().mkdirs();
            // createNewFile leaves an existing file untouched, so its content survives.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The whole file as UTF-8; "" if it is missing or unreadable. */
    public static String readFile(String dir, String name) {
        try (InputStream is = new FileInputStream(new File(dir, name))) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // The bytes are gathered first and decoded once at the end, so a multi-byte character
            // split across two 8 KB reads still decodes correctly.
            while ((n = is.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static void writeFile(String content, String dir, String name) {
        // FileOutputStream truncates the file, so afterwards it holds exactly content.
        try (OutputStream os = new FileOutputStream(new File(dir, name))) {
            os.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
