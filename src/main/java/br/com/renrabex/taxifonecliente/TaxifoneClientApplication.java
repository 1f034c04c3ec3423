/*
 * Sets up process-wide state when the app starts and exposes it through static members. onCreate
 * stores the application context, initializes PreferencesUtils, starts the Facebook SDK only when
 * an app ID is configured, and registers the default notification channel. Static getters then
 * derive values from that context: language, version name without dots, and a debug flag computed
 * on first use. Static fields also hold process-wide flags and counters shared across screens,
 * which reset only when the process restarts. Every context-based getter needs onCreate to have
 * run first; only getLanguage and getVersionNameWithoutDots guard against a null context.
 */
package br.com.renrabex.taxifonecliente;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.util.EnvironmentUtil;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class TaxifoneClientApplication extends MultiDexApplication {
    /**
     * Channel ID registered in createNotificationChannel; notifications posted on Android 8+ must
     * name this same ID to appear.
     */
    public static final String NOTIFICATION_CHANNEL_ID_DEFAULT = "br.com.renrabex.taxifonecliente";

    /**
     * Boxed so that null can mean "not computed yet"; isDebuggable() fills it on first call.
     */
    private static Boolean isDebuggable;
    /**
     * Application context, which lives as long as the process, so keeping it static does not hold
     * an Activity.
     */
    private static Context context;
    private static boolean loginDoneInCurrentSession = false;
    private static String currentState = null;

    public static boolean splashScreenActivityShown = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before PreferencesUtils.initialize, createNotificationChannel and any static
        // getter, all of which read this field.
        context = getApplicationContext();
        PreferencesUtils.initialize(context);

        //só inicia o SDK do facebook se ele estiver habilitado na configuração
        if (!StringUtils.isNullOrEmpty(context.getResources().getString(R.string.facebook_app_id))) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
        }

        createNotificationChannel();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isDebuggable() {
        // Computed once per process; later calls reuse the cached value.
        if (isDebuggable == null) {
            isDebuggable = EnvironmentUtil.isDebuggable(context);
        }

        return isDebuggable;
    }

    public static String getLanguage() {
        // Returns an empty string when called before onCreate has set the context.
        if (context == null) return "";

        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getVersionNameWithoutDots() {
        if (context == null) return "";
        String version = "";

        try {
            // Flag 0 asks for no optional package details; versionName is always filled.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure version stays "", so the method returns "".
            Log.i("APP", "erro ao obter package info", e);
        }

        // replaceAll takes a regex, so the dot is escaped; for example versionName "2.4.1" becomes
        // "241".
        return version.replaceAll("\\.", "");
    }

    public static boolean isFacebookEnabled() {
        // Counts as enabled unless the configured app ID is exactly "0"; there is no null check on
        // context.
        return !context.getResources().getString(R.string.facebook_app_id).equals("0");
    }

    /**
     * Static holders, so their values are shared by every screen and last until the process ends.
     */
    public static class State {
        public static long geocodeWithoutKeyCalls;
        public static long geocodeWithKeyCalls;
        public static long placeAutocompleteCalls;
        public static long foursquareVenuesSearchCalls;

        public static class NewRequest {
            public static boolean cleanData = false;
        }
    }

    /**
     * Null until setCurrentState is first called.
     */
    public static String getCurrentState() {
        return TaxifoneClientApplication.currentState;
    }

    public static void setCurrentState(String state) {
        TaxifoneClientApplication.currentState = state;
    }

    public static boolean getLoginDoneInCurrentSession() {
        return loginDoneInCurrentSession;
    }

    public static void setLoginDoneInCurrentSession(boolean loginDoneInCurrentSession) {
        TaxifoneClientApplication.loginDoneInCurrentSession = loginDoneInCurrentSession;
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channel name the user sees in the system notification settings.
            String name = context.getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID_DEFAULT, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Safe to repeat on every start: recreating an existing channel ID does not change its
            // importance.
            notificationManager.createNotificationChannel(channel);
        }
    }
}
