/*
 * Stand-in for AppUtils of the br.com.adavlissoftware commons library, which no registry serves:
 * only the members this app calls.
 */
package br.com.adavlissoftware.commons.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AppUtils {

    public static AlertDialog showSimpleDialog(Context context, String title, String message, String button) {
        return showSimpleDialog(context, title, message, button, null);
    }

    public static AlertDialog showSimpleDialog(Context context, String title, String message, String button,
                                               DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button, onClickListener)
                .show();
    }
}
