/*
 * Tests the login screen. A company-account login must store the account both as a login request
 * holding password, name and a code, and as a login response holding the email, along with account
 * type 1 and the fetched config, and then start the main screen. A wrong password and an empty
 * password each leave the screen open, and the empty one is refused before any request.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.widget.EditText;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class LoginActivityTest extends AppTest {

    @Test
    public void loginStoresAccountAndConfigAndOpensTheMainScreen() {
        LoginActivity login = logIn(COMPANY_USER, COMPANY_PASSWORD);

        // The same "account" preference is read as two classes, so both views of the stored object
        // must carry the expected fields.
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        assertEquals(COMPANY_PASSWORD, account.getPassword());
        assertEquals("Bruno Lima", account.getName());
        assertEquals("7788", account.getRe());
        assertEquals(COMPANY_USER, PreferencesUtils.getObject("account", LoginResponse.class).getEmail());
        // A company login is stored as account type 1.
        assertEquals(1, PreferencesUtils.getInt("account_type"));
        // The config is fetched as part of login, so its map type is already stored.
        assertEquals("google", Preferences.getConfigResponse().getWebMapType());
        startedActivity(login, MainActivity.class);
    }

    @Test
    public void wrongPasswordStaysWithAMessage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(USER);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText("errada");
        login.findViewById(R.id.loginButton).performClick();

        // The toast follows the server reply, so the test waits for one before reading it.
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.login_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A failed login stores no account.
        assertNull(PreferencesUtils.getObject("account", LoginRequest.class));
    }

    @Test
    public void emptyPasswordIsAskedForWithoutAskingTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(USER);
        login.findViewById(R.id.loginButton).performClick();

        // The toast is read without waiting because the check fails before any request is sent,
        // and the server sees none.
        assertEquals(login.getString(R.string.password_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequests().size());
    }
}
