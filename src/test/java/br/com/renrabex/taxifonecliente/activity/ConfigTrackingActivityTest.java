/*
 * Checks that the main screen, once shown, fetches the remote config again on a timer and stops
 * after stopTrackingConfig. Idling 61 seconds of main-looper time lets the changed value arrive.
 * The request count taken after stopping must not grow over a second wait of the same length.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.os.Looper;

import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ConfigTrackingActivityTest extends AppTest {

    private static void waitAMinute() {
        // Idles the main looper for 61 seconds, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
    }

    @Test
    public void shownScreenRefreshesTheConfigUntilStopped() {
        logIn(USER, PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        changeConfig("shareApp", "antigo");
        waitAMinute();
        waitUntil(() -> "Baixe o app Taxifone!".equals(Preferences.getConfigResponse().getShareApp()));

        main.stopTrackingConfig();
        int requests = server.getRequests().size();
        waitAMinute();
        assertEquals(requests, server.getRequests().size());
    }
}
