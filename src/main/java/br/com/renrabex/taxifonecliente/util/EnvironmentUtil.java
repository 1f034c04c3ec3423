/*
 * True only when the build set the FLAG_DEBUGGABLE bit in the application info.
 */
package br.com.renrabex.taxifonecliente.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class EnvironmentUtil {

    public static boolean isDebuggable(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
