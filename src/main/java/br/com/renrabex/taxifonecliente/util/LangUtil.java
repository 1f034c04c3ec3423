/*
 * Overloads that treat null and empty alike. The Object version sends strings and collections to
 * their own checks.
 */
package br.com.renrabex.taxifonecliente.util;

import java.util.Collection;

public class LangUtil {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNullOrEmpty(Object value) {
        // Any other type, such as a map or an array, counts as empty only when it is null.
        if (value instanceof String) return isNullOrEmpty((String) value);
        if (value instanceof Collection) return isNullOrEmpty((Collection<?>) value);
        return value == null;
    }

    /**
     * Only null is replaced. An empty string is returned as it is.
     */
    public static Object valueOrElse(Object value, Object orElse) {
        return value == null ? orElse : value;
    }
}
