/*
 * Tests the navigation drawer on the main screen and the screens its items open, all from a
 * logged-in session. Items start their screens after a delay, so tapItem idles the main looper
 * past it and returns the next started intent. Config values decide which items show and which
 * marker shows the count of scheduled requests. One test books a scheduled call through the call
 * and payment screens, then cancels it from the scheduled history list; others cover saving
 * personal data, the partners text and the card list.
 */
package br.com.renrabex.taxifonecliente.drawer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.activity.CallTaxiActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPaymentActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardAddScanActivity;
import br.com.renrabex.taxifonecliente.activity.CreditCardListActivity;
import br.com.renrabex.taxifonecliente.activity.HistoryListActivity;
import br.com.renrabex.taxifonecliente.activity.MainActivity;
import br.com.renrabex.taxifonecliente.activity.PartnersActivity;
import br.com.renrabex.taxifonecliente.activity.SignupActivity;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.view.CallTaxiFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationDrawerFragmentTest extends AppTest {

    /**
     * Main screen built by the latest openMain; tapItem and the view lookups use it, so openMain
     * must run first.
     */
    private MainActivity main;

    @Before
    public void logInFirst() {
        logIn(USER, PASSWORD);
    }

    /**
     * Builds a new main screen on every call and returns the drawer fragment hosted in it.
     */
    private NavigationDrawerFragment openMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (NavigationDrawerFragment) main.getSupportFragmentManager().findFragmentById(R.id.navigationDrawer);
    }

    /** Taps the item and waits out the drawer's 250 ms before the screen opens. */
    private Intent tapItem(int id) {
        main.findViewById(id).performClick();
        // 300 ms is longer than the drawer's delay, so the delayed start has already run when the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * An intent with a component is named by its short class name, relative to the package; an
     * implicit one such as share is named by its action.
     */
    private static String screen(Intent intent) {
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    @Test
    public void eachItemOpensItsScreen() {
        openMain();
        assertEquals(".activity.SignupActivity", screen(tapItem(R.id.meusDadosLayout)));
        assertEquals(".activity.FavoriteListActivity", screen(tapItem(R.id.enderecosFavoritosLayout)));
        Intent history = tapItem(R.id.historicoDePedidosLayout);
        assertEquals(".activity.HistoryListActivity", screen(history));
        // Both history items open the same screen, and only the scheduled-only extra differs; each
        // default is the opposite of the expected value, so a missing extra fails the assertion.
        assertEquals(false, history.getBooleanExtra(HistoryListActivity.EXTRA_SCHEDULED_ONLY, true));
        assertEquals(true, tapItem(R.id.cancelarAgendamentosLayout).getBooleanExtra(HistoryListActivity.EXTRA_SCHEDULED_ONLY, false));
        assertEquals(".activity.CreditCardListActivity", screen(tapItem(R.id.cartoesDeCreditoLayout)));
        assertEquals(".activity.PartnersActivity", screen(tapItem(R.id.partnersLayout)));
        Intent share = tapItem(R.id.shareLayout);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Baixe o app Taxifone!", share.getStringExtra(Intent.EXTRA_TEXT));
        // The site and terms links are read with no idling, so their intents start without the
        // drawer delay.
        main.findViewById(R.id.clientSiteTextView).performClick();
        assertEquals("https://taxifone.example", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.termsTextView).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getDataString().endsWith("/portal/termos/exibir?companyId=TAXIFONE"));
        // With the default config the PayPal item is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.paypalLayout).getVisibility());
        tapItem(R.id.closeLayout);
        assertTrue(main.isFinishing());
    }

    @Test
    public void itemsTheConfigLeavesOutStayHidden() {
        // Every config value is changed before the main screen is built, so the drawer reads them
        // while creating its views.
        changeConfig("exibirAgenda", false);
        changeConfig("bandeirasCCred", null);
        changeConfig("parceiros", null);
        changeConfig("shareApp", null);
        changeConfig("clientSite", null);
        openMain();

        // Each item tied to a removed or false setting must be gone, along with the PayPal item
        // that the default config hides.
        for (int id : new int[]{R.id.cancelarAgendamentosLayout, R.id.cartoesDeCreditoLayout, R.id.partnersLayout,
                R.id.shareLayout, R.id.clientSiteTextView, R.id.paypalLayout}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void markerFollowsTheStoredCountOfScheduledRequests() {
        NavigationDrawerFragment drawer = openMain();
        ImageView marker = main.findViewById(R.id.requestsMarkerImageView);
        View drawerView = main.findViewById(R.id.googleDrawer);
        // Counts pair with markers by index: "0" hides the marker, "1" shows the single marker,
        // and "3" shows the more-than-one marker; a 0 in markers means hidden.
        String[] counts = {"0", "1", "3"};
        int[] markers = {0, R.drawable.ic_marcador_corridas_um, R.drawable.ic_marcador_corridas_um_mais};
        for (int i = 0; i < counts.length; i++) {
            changeConfig("qtdePedidosAgendados", counts[i]);
            // Opening the drawer is simulated after each config change, and the marker is checked
            // after that opening.
            drawer.getActionBarDrawerToggle().onDrawerOpened(drawerView);
            assertEquals(markers[i] == 0 ? View.GONE : View.VISIBLE, marker.getVisibility());
            // The drawable's source resource is compared only when a marker is expected.
            if (markers[i] != 0) assertEquals(markers[i], shadowOf(marker.getDrawable()).getCreatedFromResId());
        }
    }

    /**
     * Runs on a 360 by 640 dp xhdpi screen, where all three buttons of the date dialog must be on
     * screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void scheduledCallCancelledFromItsListIsGoneFromTheServer() {
        // The call form starts from an empty request and a chosen address.
        Intent intent = new Intent()
                .putExtra(CallTaxiFragment.EXTRA_REQUEST, new CallTaxiRequest())
                .putExtra(CallTaxiFragment.EXTRA_ADDRESS, address("Hotel Central", "Rua XV de Novembro", "500", -25.431, -49.269));
        intent.setClassName("br.com.renrabex.taxifonecliente", CallTaxiActivity.class.getName());
        CallTaxiActivity form = Robolectric.buildActivity(CallTaxiActivity.class, intent).setup().get();
        // Payment is chosen on its own screen first, and its result is handed back to the form.
        form.findViewById(R.id.paymentLayout).performClick();
        CallTaxiPaymentActivity payment = startedActivity(form, CallTaxiPaymentActivity.class);
        tapText(payment, "Dinheiro");
        answer(form, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        form.findViewById(R.id.bookingDateLayout).performClick();
        // Idling lets the date dialog show before its buttons are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        for (int button : new int[]{R.id.SetDateTime, R.id.ResetDateTime, R.id.CancelDialog}) {
            assertOnScreen(ShadowDialog.getLatestDialog().findViewById(button));
        }
        // Setting the date in the dialog makes the next step ask to confirm a booking.
        ShadowDialog.getLatestDialog().findViewById(R.id.SetDateTime).performClick();
        form.findViewById(R.id.btnNext).performClick();
        tap(dialogSaying("Confirma o agendamento"), DialogInterface.BUTTON_POSITIVE);
        // Once the booking is confirmed, the stored count of scheduled requests becomes 1, and a
        // dialog then shows the booking code.
        waitUntil(() -> Preferences.getConfigResponse().getQtdePedidosAgendadosAsInt() == 1);
        dialogSaying("Código do agendamento: 1001");

        // Opened with scheduled-only true, the history screen is titled for scheduled orders and
        // fills its list asynchronously, so the test waits for exactly one row.
        Intent scheduled = new Intent(form, HistoryListActivity.class).putExtra(HistoryListActivity.EXTRA_SCHEDULED_ONLY, true);
        HistoryListActivity history = Robolectric.buildActivity(HistoryListActivity.class, scheduled).setup().get();
        assertEquals("Pedidos agendados", ((Toolbar) history.findViewById(R.id.actionbar_toolbar)).getTitle().toString());
        ListView list = history.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(list.getAdapter().getItem(0).toString().endsWith(" - Rua XV de Novembro, 500 (Agendado)"));
        // Tapping the row asks to cancel the booking; confirming removes the row and brings the
        // stored count back to 0.
        list.performItemClick(null, 0, 0);
        tap(dialogSaying(history.getString(R.string.cancel_scheduled_request)), DialogInterface.BUTTON_POSITIVE);

        waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, Preferences.getConfigResponse().getQtdePedidosAgendadosAsInt());
        // The last request sent to the server is an order-list request.
        assertTrue(server.getRequests().get(server.getRequests().size() - 1).contains("pedido/listar"));
    }

    @Test
    public void myDataAreSavedOnTheServerAndStored() {
        openMain();
        // tapItem only records the started intent, so the signup screen is then built by hand; it
        // opens with the stored email filled in.
        tapItem(R.id.meusDadosLayout);
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, new Intent(main, SignupActivity.class)).setup().get();
        assertEquals(USER, ((EditText) signup.findViewById(R.id.emailEditText)).getText().toString());
        ((EditText) signup.findViewById(R.id.nameEditText)).setText("Ana Souza Lima");
        signup.findViewById(R.id.saveButton).performClick();

        // Saving goes through the server, so the test waits until the screen finishes before
        // checking the stored name.
        waitUntil(signup::isFinishing);
        assertEquals("Ana Souza Lima", PreferencesUtils.getObject("account", LoginRequest.class).getName());
    }

    @Test
    public void partnersShowTheConfigText() {
        // The partners screen shows the partner names from the config after a label.
        PartnersActivity partners = Robolectric.buildActivity(PartnersActivity.class).setup().get();
        assertEquals("Parceiros: Hotel Central, Shopping Estação",
                ((TextView) partners.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void creditCardsScreenListsTheSavedCardsAndAddsOne() {
        // A card is saved in the repository before the list screen is built, and the list shows it
        // by its alias.
        CreditCardValues card = new CreditCardValues();
        card.setAlias("Visa 1111");
        card.setNumber("4111111111111111");
        new CreditCardRepository().save(card);
        CreditCardListActivity cards = Robolectric.buildActivity(CreditCardListActivity.class).setup().get();

        assertEquals("Visa 1111", ((ListView) cards.findViewById(R.id.listView)).getAdapter().getItem(0));
        // The add action must start the card add screen.
        shadowOf(cards).clickMenuItem(R.id.add_action);
        startedActivity(cards, CreditCardAddScanActivity.class);
    }
}
