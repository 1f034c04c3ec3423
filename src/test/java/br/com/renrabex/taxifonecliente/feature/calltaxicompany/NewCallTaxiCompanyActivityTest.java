/*
 * Robolectric tests of the company-details screen that the call form opens for a company user once
 * the company request type is tapped. The tests drive that screen's spinners and OK button, then
 * hand its result back to the form. They check which fields show, which ids come back in the
 * serialized request and what line the form then displays. Every test shares the form and company
 * activities built in the @Before method, so the form always exists as the caller the company
 * screen answers to.
 */
package br.com.renrabex.taxifonecliente.feature.calltaxicompany;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.activity.CallTaxiActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPaymentActivity;
import br.com.renrabex.taxifonecliente.local.Constants;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.view.CallTaxiFragment;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A fixed 360x640 dp xhdpi screen gives tapOk a known viewport, so its on-screen check after
 * scrolling means the same on every run.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewCallTaxiCompanyActivityTest extends AppTest {

    private CallTaxiActivity form;
    private NewCallTaxiCompanyActivity company;

    /**
     * A company user's call form, where choosing a company request opens the company screen.
     */
    @Before
    public void openCompanyScreen() {
        logIn(COMPANY_USER, COMPANY_PASSWORD);
        Intent intent = new Intent()
                .putExtra(CallTaxiFragment.EXTRA_REQUEST, new CallTaxiRequest())
                .putExtra(CallTaxiFragment.EXTRA_ADDRESS, address("Hotel Central", "Rua XV de Novembro", "500", -25.431, -49.269));
        intent.setClassName("br.com.renrabex.taxifonecliente", CallTaxiActivity.class.getName());
        form = Robolectric.buildActivity(CallTaxiActivity.class, intent).setup().get();
        form.findViewById(R.id.radioCompany).performClick();
        // The company screen is the activity the radioCompany click started from the form, which
        // is why the tests later answer the form with this activity's result.
        company = startedActivity(form, NewCallTaxiCompanyActivity.class);
    }

    /** Picks an option as a tap on the spinner does (the extras' spinners are read on OK), and lets the binding redraw. */
    private void choose(int spinnerId, int position) {
        Spinner spinner = company.findViewById(spinnerId);
        spinner.setSelection(position);
        // The listener is invoked directly, with the position passed as the id too, so code bound
        // to the selection runs now; a spinner with no listener is only moved.
        if (spinner.getOnItemSelectedListener() != null) {
            spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        }
        // Running the main looper 100 ms ahead lets posted updates settle before the caller
        // asserts, such as level2 showing Vendas after level1 changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Scrolls down to OK, which must then be on the screen, and taps it. */
    private void tapOk() {
        View ok = company.findViewById(R.id.okButton);
        // With immediate set to true the scrolling parents are asked to bring the whole button
        // into view at once, so the next assertion fails if OK stays outside the screen.
        ok.requestRectangleOnScreen(new Rect(0, 0, ok.getWidth(), ok.getHeight()), true);
        assertOnScreen(ok);
        ok.performClick();
    }

    private int visibility(int id) {
        return company.findViewById(id).getVisibility();
    }

    @Test
    public void chosenCompanyDataComesBackInTheRequest() {
        // Before any choice, the first extra is a spinner and the second a free-text field
        // labelled Motivo, each with its other form hidden.
        assertEquals(View.VISIBLE, visibility(R.id.extra1Spinner));
        assertEquals(View.GONE, visibility(R.id.extra1EditText));
        assertEquals(View.VISIBLE, visibility(R.id.extra2EditText));
        assertEquals(View.GONE, visibility(R.id.extra2Spinner));
        assertEquals("Motivo", ((TextView) company.findViewById(R.id.extra2TextView)).getText().toString());

        // Picking index 1 of a parent list refills its child list: level1 selects level2 Vendas,
        // and unit selects department Logística.
        choose(R.id.level1Spinner, 1);
        assertEquals("Vendas", ((Spinner) company.findViewById(R.id.level2Spinner)).getSelectedItem().toString());
        choose(R.id.unitSpinner, 1);
        assertEquals("Logística", ((Spinner) company.findViewById(R.id.departmentSpinner)).getSelectedItem().toString());
        choose(R.id.costCenterSpinner, 1);
        choose(R.id.extra1Spinner, 1);
        ((EditText) company.findViewById(R.id.extra2EditText)).setText("Reunião");
        tapOk();

        CallTaxiRequest request = (CallTaxiRequest) shadowOf(company).getResultIntent()
                .getSerializableExtra(NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST);
        assertEquals(Long.valueOf(10), request.getCompanyId());
        assertEquals(Long.valueOf(102), request.getLevel1Id());
        assertEquals(Long.valueOf(1021), request.getLevel2Id());
        assertEquals(Long.valueOf(202), request.getCentroCustoUnidadeId());
        assertEquals(Long.valueOf(2021), request.getCentroCustoDepartamentoId());
        // Answering the form with the company screen's result makes it rebuild its company line
        // from company, cost centre, first extra and the typed reason, joined by commas.
        answer(form, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        assertEquals("Construtora Alfa, CC-200, Obra Sul, Reunião",
                ((TextView) form.findViewById(R.id.companyDescriptionTextView)).getText().toString());
    }

    @Test
    public void companyWithoutListsHidesTheirSectionsAndIsCalled() {
        // The company at index 1 has none of the lists, so choosing it hides the level, unit,
        // cost-centre and extra sections while the company picker stays visible.
        choose(R.id.companySpinner, 1);

        assertEquals(View.GONE, visibility(R.id.level1Layout));
        assertEquals(View.GONE, visibility(R.id.unitLayout));
        assertEquals(View.GONE, visibility(R.id.costCenterLayout));
        assertEquals(View.GONE, visibility(R.id.extra1Layout));
        assertEquals(View.VISIBLE, visibility(R.id.companyLayout));

        // its hidden extras don't hold the call back
        tapOk();
        // The form still needs a payment: Faturado is picked on the payment screen and answered
        // back before Next, and the confirmation dialog is accepted.
        answer(form, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        form.findViewById(R.id.paymentLayout).performClick();
        CallTaxiPaymentActivity payment = startedActivity(form, CallTaxiPaymentActivity.class);
        tapText(payment, "Faturado");
        answer(form, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        form.findViewById(R.id.btnNext).performClick();
        tap(dialogSaying("Confirma"), DialogInterface.BUTTON_POSITIVE);
        waitUntil(form::isFinishing);
        // A pedido/chamar request among those the server recorded shows that the call went out
        // even though the extras were hidden.
        assertTrue(server.getRequests().stream().anyMatch(request -> request.contains("pedido/chamar")));
    }

    @Test
    public void leavingWithoutOkResetsTheRequestType() {
        // Finishing the company screen without OK must set the shared Constants.resetCompany flag;
        // the form is then answered with a cancelled result and no data.
        company.finish();
        assertTrue(Constants.resetCompany);
        answer(form, Activity.RESULT_CANCELED, null);
    }
}
