/*
 * A global debug switch, held in a mutable static boolean that stays off until set.
 */
package logging;

public class LogConfig {
    public static boolean debug;
}
