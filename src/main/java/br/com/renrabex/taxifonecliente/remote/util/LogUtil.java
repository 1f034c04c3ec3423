package br.com.renrabex.taxifonecliente.remote.util;

public class LogUtil {

    /**
     * Android log tags are limited to 23 characters.
     */
    public static String getTag(Class<?> type) {
        String name = type.getSimpleName();
        return name.length() > 23 ? name.substring(0, 23) : name;
    }
}
