/*
 * Stand-in for PreferencesUtils of the br.com.adavlissoftware commons library, which no registry
 * serves: only the members this app calls. Objects are stored as Gson JSON in SharedPreferences.
 */
package br.com.adavlissoftware.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class PreferencesUtils {

    private static SharedPreferences preferences;

    public static void initialize(Context context) {
        preferences = context.getSharedPreferences("preferences_utils", Context.MODE_PRIVATE);
    }

    public static <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void setObject(String key, Object value) {
        preferences.edit().putString(key, value == null ? null : new Gson().toJson(value)).apply();
    }

    public static int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public static void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
