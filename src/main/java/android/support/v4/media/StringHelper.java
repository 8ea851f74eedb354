/*
 * Builds strings by appending pairs to a caller's builder or by joining text with a number.
 */
package android.support.v4.media;

public final class StringHelper {
    public static String appendPair(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        // Returns the builder's whole content, including anything it held before.
        return sb.toString();
    }

    public static String concatWithNumber(String str, int i, String str2) {
        return str + i + str2;
    }
}
