/*
 * Checks what the application sets up at start and that the launcher sends a user without an
 * account to login.
 */
package br.com.renrabex.taxifonecliente;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import br.com.renrabex.taxifonecliente.activity.LoginActivity;
import br.com.renrabex.taxifonecliente.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaxifoneClientApplicationTest extends AppTest {

    @Test
    public void startLeavesTheNotificationChannelAndTheVersionWithoutDots() {
        Context context = RuntimeEnvironment.getApplication();
        // The channel registered under the default id must carry the app's name.
        NotificationChannel channel = context.getSystemService(NotificationManager.class)
                .getNotificationChannel(TaxifoneClientApplication.NOTIFICATION_CHANNEL_ID_DEFAULT);
        assertEquals(context.getString(R.string.app_name), channel.getName().toString());
        // The expected value is the version name with its dots removed.
        assertEquals("201", TaxifoneClientApplication.getVersionNameWithoutDots());
    }

    @Test
    public void launcherWithoutAccountOpensLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // In a fresh test nothing is stored, so MainActivity finishes at once and startedActivity
        // asserts it launched LoginActivity.
        assertTrue(main.isFinishing());
        startedActivity(main, LoginActivity.class);
    }
}
