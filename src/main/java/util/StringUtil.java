/*
 * Null-tolerant emptiness checks; a string of only whitespace counts as non-empty.
 */
package util;

public final class StringUtil {

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

}
