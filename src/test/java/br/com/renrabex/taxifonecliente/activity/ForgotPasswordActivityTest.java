/*
 * Tests the forgotten-password screen reached through the login screen's link. send opens it,
 * types an email and taps send. A registered address gets a success dialog whose OK closes the
 * screen, an unknown one gets a toast and the screen stays, and a malformed one is rejected before
 * any server request.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.content.DialogInterface;
import android.widget.EditText;

import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForgotPasswordActivityTest extends AppTest {

    /**
     * Returns the screen right after the send tap; any server reply is awaited by the caller.
     */
    private ForgotPasswordActivity send(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPasswordTextView).performClick();
        ForgotPasswordActivity activity = startedActivity(login, ForgotPasswordActivity.class);
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        activity.findViewById(R.id.sendButton).performClick();
        return activity;
    }

    @Test
    public void registeredEmailGetsTheSuccessDialogAndOkClosesTheScreen() {
        ForgotPasswordActivity activity = send(USER);

        // The dialog only appears once the server replies, so the test waits for one whose message
        // mentions the reset.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("redefinição"));
        // The first request must be the recovery call carrying the company code and the email,
        // with "@" encoded as "%40".
        assertTrue(server.getRequests().get(0).contains("recuperarSenha?codigoDeEmpresa=TAXIFONE&email=ana%40example.com"));
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownEmailGetsTheToastAndStays() {
        ForgotPasswordActivity activity = send("ninguem@example.com");

        // Waits for the toast carrying the not-found message from the reply.
        waitUntil(() -> "Usuário não encontrado.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void malformedEmailIsReportedWithoutARequest() {
        ForgotPasswordActivity activity = send("ana-at-example");

        // A value with no "@" gets the invalid-email dialog, and no request reaches the server.
        dialogSaying(activity.getString(R.string.email_invalid));
        assertEquals(0, server.getRequests().size());
    }
}
