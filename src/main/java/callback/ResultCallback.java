/*
 * Single-method interface, so a lambda can implement it.
 */
package callback;

/** Receives the result of a background job. */
public interface ResultCallback {
    void back(String str);
}
