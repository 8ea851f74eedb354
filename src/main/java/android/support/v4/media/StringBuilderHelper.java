/*
 * Returns a new StringBuilder that already holds the given string.
 */
package android.support.v4.media;

public final class StringBuilderHelper {
    public static StringBuilder builderOf(String str) {
        return new StringBuilder().append(str);
    }
}
