/*
 * Robolectric tests of the taxi call form, opened either through the map as a user would or
 * directly with an intent that carries a blank request, a fixed origin and a destination that may
 * be null. They cover the path from payment choice through the server call to the status screen,
 * and the order of validation messages. They also cover a repeat call after the server's question,
 * a rejected login, fare estimates with and without discount, chosen preferences and favourite
 * addresses. Tests read and change the fragment's request field directly to skip screens, and
 * judge server traffic by the requests the shared server recorded.
 */
package br.com.renrabex.taxifonecliente.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.activity.CallStatusActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPaymentActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPreferencesActivity;
import br.com.renrabex.taxifonecliente.activity.LoginActivity;
import br.com.renrabex.taxifonecliente.activity.MainActivity;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.repository.FavoriteAddressRepository;
import br.com.renrabex.taxifonecliente.valueobject.TaxifoneAddress;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallTaxiFragmentTest extends AppTest {

    /**
     * The only destination passed to form(...) in these tests; it is what makes the form show a
     * fare estimate.
     */
    private static final Address AIRPORT = address("Aeroporto Afonso Pena", "Avenida Rocha Pombo", "s/n", -25.5317, -49.1761);

    /**
     * The call form as the map opens it, at the address the map reported.
     */
    private static CallTaxiActivity fromMap() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MapFragment map = (MapFragment) main.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG);
        WebView webView = map.getView().findViewById(R.id.mapWebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The shadow WebView loads nothing, so onPageFinished is called by hand with the last URL
        // to let the fragment go on as after a real page load.
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        WebAddressSelectionMapFragment.JsInterface page = (WebAddressSelectionMapFragment.JsInterface) shadowWebView.getJavascriptInterface("jsInterface");
        // mapOnLoad and setCurrentPosition are the calls the page's JavaScript makes; the position
        // uses the "(lat,lng)" text form found in every test here.
        page.mapOnLoad();
        page.setCurrentPosition("(-25.4291,-49.2712)");
        TextView address = map.getView().findViewById(R.id.addressTextView);
        // Waiting for the reverse-geocoded street before pressing call means the form opens with
        // the reported address.
        waitUntil(() -> address.getText().toString().startsWith("Praça"));
        map.getView().findViewById(R.id.callTaxiButton).performClick();
        return startedActivity(main, CallTaxiActivity.class);
    }

    /**
     * The call form opened with an origin at Praça Tiradentes and the given destination.
     */
    private static CallTaxiActivity form(Address destination) {
        // The extras give CallTaxiFragment a fresh request, the Praça Tiradentes origin and the
        // destination, which is null in most tests.
        Intent intent = new Intent()
                .putExtra(CallTaxiFragment.EXTRA_REQUEST, new CallTaxiRequest())
                .putExtra(CallTaxiFragment.EXTRA_ADDRESS, address("Praça Tiradentes", "Praça Tiradentes", "1", -25.4291, -49.2712))
                .putExtra(CallTaxiFragment.EXTRA_DESTINATION, destination);
        intent.setClassName("br.com.renrabex.taxifonecliente", CallTaxiActivity.class.getName());
        return Robolectric.buildActivity(CallTaxiActivity.class, intent).setup().get();
    }

    private static CallTaxiFragment fragment(CallTaxiActivity activity) {
        return (CallTaxiFragment) activity.getSupportFragmentManager().findFragmentById(R.id.callTaxiFragmentContainer);
    }

    private static void callAndConfirm(CallTaxiActivity activity) {
        activity.findViewById(R.id.btnNext).performClick();
        // The expected text names the origin that both form(...) and fromMap produce, so this
        // helper only fits calls from Praça Tiradentes, 1.
        tap(dialogSaying("Confirma a chamada de um táxi para Praça Tiradentes, 1, Curitiba, PR?"), DialogInterface.BUTTON_POSITIVE);
    }

    private long callsSent() {
        // Counts recorded requests whose path and query contain pedido/chamar, so repeated
        // attempts are each counted.
        return server.getRequests().stream().filter(request -> request.contains("pedido/chamar")).count();
    }

    @Test
    public void callFromTheMapWithAPaymentReachesTheServerAndOpensTheStatus() {
        logIn(USER, PASSWORD);
        CallTaxiActivity activity = fromMap();
        // With no payment chosen, Next only warns; the dialog's OK leads to the payment screen
        // that the next line expects.
        activity.findViewById(R.id.btnNext).performClick();
        tap(dialogSaying("Selecione uma forma de pagamento."), DialogInterface.BUTTON_POSITIVE);

        CallTaxiPaymentActivity payment = startedActivity(activity, CallTaxiPaymentActivity.class);
        tapText(payment, "Dinheiro");
        answer(activity, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("Dinheiro", ((TextView) activity.findViewById(R.id.paymentDescriptionTextView)).getText().toString());

        callAndConfirm(activity);
        waitUntil(activity::isFinishing);
        CallStatusActivity status = startedActivity(activity, CallStatusActivity.class);
        TextView text = status.findViewById(R.id.textView);
        // 1001 is the code StandInServer.call gives the first call it stores (1000 + 0 stored
        // calls + 1), and the status text is waited for until it shows that code.
        waitUntil(() -> text.getText().toString().startsWith("Pedido 1001"));
        assertEquals("Pedido 1001\nPraça Tiradentes, 1\nSituação: Em andamento", text.getText().toString());
        // The chosen payment is also kept in preferences under last_payment_type_particular for
        // the next call.
        assertEquals("Dinheiro", PreferencesUtils.getObject("last_payment_type_particular", String.class));
    }

    @Test
    public void validationMessagesComeInTheirOrder() {
        logIn(COMPANY_USER, COMPANY_PASSWORD);
        // These configs turn on the card, car-type and driver-language checks; the request's car
        // type and language are then cleared so the last two checks have something to report.
        changeConfig("forcarInformarCartao", true);
        changeConfig("carType", "Sedan,SUV");
        changeConfig("driverLanguage", "Português,English");
        CallTaxiActivity activity = form(null);
        CallTaxiRequest request = fragment(activity).request;
        request.setCarType(null);
        request.setDriverLanguage(null);

        // messages[i] is the dialog the i-th Next click must show and fixes[i] removes its cause,
        // so both arrays keep the same length and the order the form checks in.
        String[] messages = {
                activity.getString(R.string.select_request_type), "Selecione uma forma de pagamento.",
                activity.getString(R.string.eticket_password_missing), "Selecione um cartão de crédito.",
                "Selecione um valor para o campo Selecione", activity.getString(R.string.minimum_date_warning),
                activity.getString(R.string.car_type_required), activity.getString(R.string.driver_lang_required)};
        Runnable[] fixes = {
                () -> request.setRequestType("empresa"), () -> request.setPayment("E-ticket"),
                () -> request.setPayment("Cartão app"), () -> request.setPayment("Faturado"),
                () -> {
                    // Filling extra1 clears the field message, and a date of now trips the
                    // minimum-date warning on the next click; the fix after this one clears the
                    // date again.
                    request.setExtra1("Obra Norte");
                    request.setDate(new Date());
                }, () -> request.setDate(null),
                () -> request.setCarType("SUV"), () -> request.setDriverLanguage("English")};
        // Starting extra1 at the select placeholder string is what produces the fifth message.
        request.setExtra1(activity.getString(R.string.select));
        for (int i = 0; i < messages.length; i++) {
            activity.findViewById(R.id.btnNext).performClick();
            dialogSaying(messages[i]);
            fixes[i].run();
        }
        // With every cause removed, the ninth click reaches the confirmation dialog.
        activity.findViewById(R.id.btnNext).performClick();
        dialogSaying("Confirma a chamada");
    }

    @Test
    public void questionAnsweredYesSendsTheCallAgain() {
        logIn(USER, PASSWORD);
        CallTaxiActivity first = form(null);
        fragment(first).request.setPayment("Dinheiro");
        callAndConfirm(first);
        // The first call finishes the form and leaves a call Em andamento on the server.
        waitUntil(first::isFinishing);

        CallTaxiActivity second = form(null);
        fragment(second).request.setPayment("Dinheiro");
        callAndConfirm(second);
        // StandInServer.call answers status 3 with this question when the user's latest
        // unscheduled call is still Em andamento and the request lacks answer "yes".
        waitUntil(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("táxi a caminho"));
        tap(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);

        waitUntil(second::isFinishing);
        // Three calls: the first one, the second that got the question, and its repeat after Yes.
        assertEquals(3, callsSent());
        startedActivity(second, CallStatusActivity.class);
    }

    @Test
    public void authenticationErrorSendsTheUserBackToLogin() {
        logIn(USER, PASSWORD);
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        // Changing only the stored password makes the call's credentials fail, and
        // StandInServer.call answers status 2 for unknown credentials; the form must then finish
        // and open login.
        account.setPassword("trocada");
        PreferencesUtils.setObject("account", account);
        CallTaxiActivity activity = form(null);
        fragment(activity).request.setPayment("Dinheiro");
        callAndConfirm(activity);

        waitUntil(activity::isFinishing);
        startedActivity(activity, LoginActivity.class);
    }

    @Test
    public void estimateForADestinationWithAndWithoutDiscount() {
        logIn(USER, PASSWORD);
        CallTaxiActivity activity = form(AIRPORT);
        TextView price = activity.findViewById(R.id.priceDescriptionTextView);
        waitUntil(() -> price.getText().toString().startsWith("Estimativa"));

        Calendar mondayMorning = Calendar.getInstance();
        // Starting from tomorrow and stepping a day at a time, the loop lands on the next Monday,
        // 1 to 7 days ahead; only the hour is set to 10, so minutes and seconds keep their current
        // values.
        mondayMorning.add(Calendar.DAY_OF_MONTH, 1);
        while (mondayMorning.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) mondayMorning.add(Calendar.DAY_OF_MONTH, 1);
        mondayMorning.set(Calendar.HOUR_OF_DAY, 10);
        fragment(activity).request.setDate(mondayMorning.getTime());
        Switch discount = activity.findViewById(R.id.discountSwitch);
        discount.setChecked(true);
        // Turning the switch on asks first, and the discounted estimate comes only after Yes.
        tap(dialogSaying("Aceita pagar com desconto?"), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> price.getText().toString().contains("desconto de"));
        // 82.31 less 10% is 74.079, which shows as 74.08; %% gives a literal percent sign.
        assertEquals(String.format("Estimativa R$%.2f (desconto de 10%%)", 74.08), price.getText().toString().trim());

        discount.setChecked(false);
        waitUntil(() -> price.getText().toString().contains("sem desconto"));
        assertEquals(String.format("Estimativa R$%.2f (sem desconto)", 82.31), price.getText().toString().trim());
    }

    @Test
    public void preferencesChosenShowOnTheForm() {
        logIn(USER, PASSWORD);
        // The carType config fills the car type spinner on the preferences screen, where index 1
        // is SUV.
        changeConfig("carType", "Sedan,SUV");
        CallTaxiActivity activity = form(null);
        activity.findViewById(R.id.preferencesLayout).performClick();
        CallTaxiPreferencesActivity preferences = startedActivity(activity, CallTaxiPreferencesActivity.class);
        assertEquals(View.GONE, preferences.findViewById(R.id.optionalCheckBox).getVisibility());
        ((EditText) preferences.findViewById(R.id.passengersEditText)).setText("3");
        ((CheckBox) preferences.findViewById(R.id.accessibleCheckBox)).setChecked(true);
        ((Spinner) preferences.findViewById(R.id.carTypeSpinner)).setSelection(1);
        preferences.findViewById(R.id.okButton).performClick();

        answer(activity, shadowOf(preferences).getResultCode(), shadowOf(preferences).getResultIntent());
        // The form joins passenger count, accessibility and car type with commas.
        assertEquals("3 passageiros, Táxi Acessível, SUV",
                ((TextView) activity.findViewById(R.id.preferencesDescriptionTextView)).getText().toString());
    }

    @Test
    public void favoriteBoxAddsTheOriginAndRemovesIt() {
        logIn(USER, PASSWORD);
        CallTaxiActivity activity = form(null);
        ((EditText) activity.findViewById(R.id.text_reference)).setText("Em frente à fonte");
        CheckBox favorite = activity.findViewById(R.id.favoriteCheckBox);
        favorite.setChecked(true);
        // Checking the box opens a naming dialog; its OK stores the origin under that name,
        // together with the reference typed before.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.favoriteNameEditText)).setText("Praça");
        tap(dialog, DialogInterface.BUTTON_POSITIVE);

        // Reading index 0 relies on the repository being empty when the test starts.
        TaxifoneAddress stored = new FavoriteAddressRepository().list().get(0);
        assertEquals("Praça", stored.getName());
        assertEquals("Em frente à fonte", stored.getReference());
        assertEquals("Praça Tiradentes", stored.getStreet());

        // Unchecking removes the stored favourite, which leaves the list empty.
        favorite.setChecked(false);
        assertTrue(new FavoriteAddressRepository().list().isEmpty());
    }
}
