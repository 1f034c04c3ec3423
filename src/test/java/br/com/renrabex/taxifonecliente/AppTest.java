package br.com.renrabex.taxifonecliente;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.activity.LoginActivity;
import br.com.renrabex.taxifonecliente.local.Constants;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a stand-in server for each test, with every HttpRequest sent to it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    public static final String USER = "ana@example.com";
    public static final String PASSWORD = "senha123";
    public static final String COMPANY_USER = "bruno@example.com";
    public static final String COMPANY_PASSWORD = "empresa1";

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // each test starts as a new process of the app would
        Constants.resetCompany = false;
        server = new StandInServer();
        server.install();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Changes a field of the stored config, as a new config from the server would; null removes it.
     */
    public static void changeConfig(String name, Object value) {
        JsonObject config = new Gson().toJsonTree(Preferences.getConfigResponse()).getAsJsonObject();
        config.remove(name);
        if (value != null) config.add(name, new Gson().toJsonTree(value));
        PreferencesUtils.setObject("config", new Gson().fromJson(config, ConfigResponse.class));
    }

    /**
     * Runs the main looper until the condition holds, while background tasks finish.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("condition not reached in time", condition.getAsBoolean());
    }

    /**
     * The latest dialog, whose message must contain the text.
     */
    public static android.app.AlertDialog dialogSaying(String text) {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("no dialog saying " + text, dialog != null && shadowOf(dialog).getMessage().toString().contains(text));
        return dialog;
    }

    /**
     * Taps a button of the dialog and lets its click run.
     */
    public static void tap(android.app.AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view that shows exactly this text.
     */
    public static void tapText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !((TextView) view).getText().toString().equals(text));
        assertTrue("no view shows " + text, found.size() == 1);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails unless the view is laid out whole within the screen's height.
     */
    public static void assertOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        assertTrue("view at y " + location[1], view.getHeight() > 0
                && location[1] + view.getHeight() <= view.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * The activity the given one started last, created and shown.
     */
    public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no " + type.getSimpleName() + " started", intent != null && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * An address as the address search gives it back.
     */
    public static Address address(String name, String street, String number, double latitude, double longitude) {
        Address address = new Address(new Locale("pt", "BR"));
        address.setFeatureName(name);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setSubLocality("Centro");
        address.setSubAdminArea("Curitiba");
        address.setAdminArea("PR");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /**
     * Hands the activity the result its last started activity gives back.
     */
    public static void answer(Activity activity, int resultCode, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Logs in through the login screen, which stores the account and config.
     */
    public static LoginActivity logIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        waitUntil(login::isFinishing);
        return login;
    }
}
