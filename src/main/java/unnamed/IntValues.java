/*
 * Two process-wide static ints, zero until some caller assigns them.
 */
package unnamed;

public class IntValues {
    public static int firstValue;
    public static int secondValue;
}
