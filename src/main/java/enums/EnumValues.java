/*
 * of(3) yields {1, 2, 3}, of(0) an empty array; a negative n throws NegativeArraySizeException.
 */
package enums;

public class EnumValues {
    /** The ordinals 1..n of an n-valued enum, in order. */
    public static int[] of(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
