/*
 * Small null-tolerant string helpers for emptiness, leading zeroes, accents,
 * case-and-accent-insensitive comparison and URL decoding.
 */
package br.com.renrabex.taxifonecliente.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.Normalizer;

public class StringUtils {

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Removes only the zeroes at the start: "00120" gives "120", "000" gives "", and null gives
     * "".
     */
    public static String removeLeadingZeroes(String text) {
        return text == null ? "" : text.replaceFirst("^0+", "");
    }

    public static String removeAccents(String text) {
        // NFD splits "São" into "Sa", a combining tilde and "o"; dropping the \p{M} marks leaves
        // "Sao".
        return text == null ? null : Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    public static boolean equalsIgnoreCaseAndAccents(String a, String b) {
        // Two nulls compare as unequal.
        return a != null && b != null && removeAccents(a).equalsIgnoreCase(removeAccents(b));
    }

    public static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // Malformed input, such as a lone "%", comes back unchanged.
            return text;
        }
    }
}
