/*
 * Reads the configuration's primary locale through the deprecated locale field, which is why the
 * warning is suppressed.
 */
package br.com.renrabex.taxifonecliente.util;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {

    @SuppressWarnings("deprecation")
    public static Locale getCurrent(Context context) {
        return context.getResources().getConfiguration().locale;
    }
}
