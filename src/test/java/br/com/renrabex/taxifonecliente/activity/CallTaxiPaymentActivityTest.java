/*
 * Robolectric tests of the screen that picks how a taxi call is paid, each starting from a
 * logged-in session and a payment screen opened for a private ride. Helpers build the screen from
 * a call request carried as an intent extra, read back the request it finishes with, and drive the
 * card add screen field by field. Tests cover an in-taxi method, a method that needs an extra
 * number, adding and validating a card, filling a card from a scan result, and keeping the earlier
 * choice when an external account setup is cancelled.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;
import br.com.renrabex.taxifonecliente.view.PaymentSelectableView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallTaxiPaymentActivityTest extends AppTest {

    /**
     * Screen under test; openPayment replaces it, so a test that reopens the screen always acts on
     * the newest instance.
     */
    private CallTaxiPaymentActivity payment;

    @Before
    public void logInFirst() {
        logIn(USER, PASSWORD);
        // Null means the request carries no earlier payment choice.
        openPayment(null);
    }

    /**
     * Builds the payment screen from a request of type "particular" with the given earlier
     * payment, passed under the screen's own extra key; setup() runs the lifecycle through resume,
     * so the views can be tapped at once.
     */
    private void openPayment(String earlierPayment) {
        CallTaxiRequest request = new CallTaxiRequest();
        request.setRequestType("particular");
        request.setPayment(earlierPayment);
        Intent intent = new Intent().putExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST, request);
        // The component is set explicitly so the intent names the screen class inside the app
        // package.
        intent.setClassName("br.com.renrabex.taxifonecliente", CallTaxiPaymentActivity.class.getName());
        payment = Robolectric.buildActivity(CallTaxiPaymentActivity.class, intent).setup().get();
    }

    /**
     * Fails unless the screen has closed with RESULT_OK, then returns the request it put back in
     * the result intent under the same extra key.
     */
    private CallTaxiRequest returned() {
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        return (CallTaxiRequest) shadowOf(payment).getResultIntent().getSerializableExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST);
    }

    /**
     * Taps the add-card text on the payment screen and returns the card screen that the tap
     * started.
     */
    private CreditCardAddScanActivity addCard() {
        tapText(payment, payment.getString(R.string.ccard_add));
        return startedActivity(payment, CreditCardAddScanActivity.class);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The CVV is always "123", and the CPF radio button is clicked before the CPF is typed, so the
     * document field in use is the CPF one.
     */
    private static void fill(CreditCardAddScanActivity card, String number, String validity, String holder, String cpf) {
        type(card, R.id.ccardNumberTextField, number);
        type(card, R.id.ccardValidityTextField, validity);
        type(card, R.id.ccardCvvTextField, "123");
        type(card, R.id.ccardHolderTextField, holder);
        card.findViewById(R.id.cpfRadioButton).performClick();
        type(card, R.id.ccardCpfTextField, cpf);
    }

    @Test
    public void inTaxiPaymentIsReturned() {
        // An option that needs no further input returns straight away with that payment name.
        tapText(payment, "Débito");

        assertEquals("Débito", returned().getPayment());
    }

    @Test
    public void boletoNeedsItsNumber() {
        tapText(payment, "Boleto");
        // While the number is empty, both the OK action and the back key are blocked by the same
        // required-field dialog.
        shadowOf(payment).clickMenuItem(R.id.ok_action);
        dialogSaying("O campo Número do Boleto é obrigatório.");
        assertFalse(payment.isFinishing());
        payment.onBackPressed();
        dialogSaying("O campo Número do Boleto é obrigatório.");
        assertFalse(payment.isFinishing());

        // The text match lands on a label nested inside the option; its third parent up is the
        // PaymentSelectableView whose input takes the number.
        ArrayList<View> boleto = new ArrayList<>();
        payment.getWindow().getDecorView().findViewsWithText(boleto, "Boleto", View.FIND_VIEWS_WITH_TEXT);
        ((PaymentSelectableView) boleto.get(0).getParent().getParent().getParent()).setInputValue("12345");
        shadowOf(payment).clickMenuItem(R.id.ok_action);
        assertEquals("12345", returned().getNumeroBoleto());
    }

    @Test
    public void addedCardIsSavedAndReturnedSelected() {
        CreditCardAddScanActivity card = addCard();
        // Typed values are reformatted: the 16 digits become four groups of four, and the 11-digit
        // CPF gets the dotted and dashed form asserted below.
        fill(card, "4111111111111111", "1230", "ANA SOUZA", "52998224725");
        assertEquals("4111 1111 1111 1111", ((EditText) card.findViewById(R.id.ccardNumberTextField)).getText().toString());
        assertEquals("529.982.247-25", ((EditText) card.findViewById(R.id.ccardCpfTextField)).getText().toString());
        assertEquals("Código de segurança: 123", ((TextView) card.findViewById(R.id.cvvMessageTextView)).getText().toString());
        card.findViewById(R.id.saveButton).performClick();
        assertTrue(card.isFinishing());
        // Validity "1230" is stored as "12/30" on the card saved under an alias made of its brand
        // and last four digits.
        assertEquals("12/30", new CreditCardRepository().findByAlias("Visa 1111").getExpirationDate());

        // The card screen's result is handed to the payment screen, which then has the new card
        // selected, so OK returns the app card payment with its alias and full number.
        answer(payment, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        shadowOf(payment).clickMenuItem(R.id.ok_action);
        CallTaxiRequest request = returned();
        assertEquals("Cartão app", request.getPayment());
        assertEquals("Visa 1111", request.getCreditCardOption());
        assertEquals("4111111111111111", request.getCreditCard().getNumber());
    }

    @Test
    public void eachWrongFieldOfTheCardGetsItsMessage() {
        CreditCardAddScanActivity card = addCard();
        // Each row is number, validity, holder, CPF and expected message: a 13-digit number, two
        // rejected validities, a blank holder, a CPF with its last digit changed, and a card of a
        // brand that is not accepted.
        String[][] cases = {
                {"1234567890123", "1230", "ANA", "52998224725", card.getString(R.string.ccard_number_invalid)},
                {"4111111111111111", "0120", "ANA", "52998224725", card.getString(R.string.Invalid_validity)},
                {"4111111111111111", "1330", "ANA", "52998224725", card.getString(R.string.Invalid_validity)},
                {"4111111111111111", "1230", " ", "52998224725", card.getString(R.string.field_name_impress_needed)},
                {"4111111111111111", "1230", "ANA", "52998224726", card.getString(R.string.invalid_cpf)},
                {"378282246310005", "1230", "ANA", "52998224725", "Bandeiras aceitas: Visa, Mastercard e Elo."}};
        // The same form is refilled for every row, so each field is overwritten before each save
        // attempt.
        for (String[] wrong : cases) {
            fill(card, wrong[0], wrong[1], wrong[2], wrong[3]);
            card.findViewById(R.id.saveButton).performClick();
            dialogSaying(wrong[4]);
        }
        // No row gets past validation: the form stays open and the repository stays empty.
        assertFalse(card.isFinishing());
        assertTrue(new CreditCardRepository().list().isEmpty());
    }

    @Test
    public void scannedCardFillsNumberAndValidity() {
        CreditCardAddScanActivity card = addCard();
        // Camera permission is granted before the scan button is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        card.findViewById(R.id.scanYourCardButton).performClick();
        // The scan result carries expiry month 3 and year 2031; the form shows the digits grouped,
        // the validity as "03 / 31", and the brand label filled from the number.
        answer(card, Activity.RESULT_OK, new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT,
                new CreditCard("5555555555554444", 3, 2031, "123", null, null)));

        assertEquals("5555 5555 5555 4444", ((EditText) card.findViewById(R.id.ccardNumberTextField)).getText().toString());
        assertEquals("03 / 31", ((EditText) card.findViewById(R.id.ccardValidityTextField)).getText().toString());
        assertEquals("Mastercard", ((TextView) card.findViewById(R.id.ccardTypeTextView)).getText().toString());
    }

    @Test
    public void cancelledPaypalSetupKeepsTheEarlierPayment() {
        // Only cash and the external account option are offered; each setups row pairs a config
        // key with the screen expected to start when that key is set.
        changeConfig("formaPagamento", "Dinheiro,PayPal");
        String[][] setups = {{"paypalUser", PaypalSetupActivity.class.getName()}, {"ipagAuth", PaypalIpagManageActivity.class.getName()}};
        for (String[] setup : setups) {
            // Setting the key before reopening makes tapping the option start that row's setup
            // screen for a result.
            changeConfig(setup[0], "loja@example.com");
            openPayment("Dinheiro");
            tapText(payment, "PayPal");

            Intent started = shadowOf(payment).peekNextStartedActivityForResult().intent;
            assertEquals(setup[1], started.getComponent().getClassName());
            // After the setup is cancelled and back is pressed, the earlier "Dinheiro" choice is
            // returned rather than the tapped option.
            answer(payment, Activity.RESULT_CANCELED, null);
            payment.onBackPressed();
            assertEquals("Dinheiro", returned().getPayment());
            // The key is cleared so that the next row sees only its own key set.
            changeConfig(setup[0], null);
        }
    }
}
