/*
 * Throws a NullPointerException that names the parameter whenever a required argument is null.
 */
package checks;

public class NullChecks {
    public static void checkParameterNotNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
