/*
 * Holds the Failure type, which wraps the Throwable that ended a computation.
 */
package result;

/** A computation's outcome: a value, or a Failure holding its exception. */
public class Result {
    public static final class Failure {
        public final Throwable exception;

        public Failure(Throwable exception) {
            this.exception = exception;
        }
    }
}
