/*
 * One global image loader mode, held in a mutable static int that starts at 0.
 */
package loader;

/** Image loader settings. */
public class LoaderConfig {
    public static int mode;
}
