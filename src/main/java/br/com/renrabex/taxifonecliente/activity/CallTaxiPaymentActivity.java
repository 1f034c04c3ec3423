/*
 * Lets the user choose how a taxi call will be paid, then hands the edited CallTaxiRequest back to
 * the caller. onCreate reads the config and account from preferences and the request from the
 * intent, and setup then builds three groups: a PayPal option, the stored credit cards and
 * generated in-taxi options. alternatePaymentSelection keeps the choice exclusive by deselecting
 * every other view. save reads the first selected view, copies its data into the request, sets the
 * result and finishes. Card-adding and PayPal setup screens report back through onActivityResult,
 * which reselects and scrolls to the choice.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.PaypalIpagUserData;
import br.com.renrabex.taxifonecliente.view.PaymentSelectableView;

import com.annimon.stream.Optional;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

/**
 * The same extra key carries the CallTaxiRequest in on the starting intent and back out in the
 * result intent built by save.
 */
public class CallTaxiPaymentActivity extends AppCompatActivity {
    // -------------------------------------------------------------------------------------------
    // Constantes
    // -------------------------------------------------------------------------------------------
    public static String EXTRA_CALL_TAXI_REQUEST = CallTaxiPaymentActivity.class.getSimpleName() + ".EXTRA_CALL_TAXI_REQUEST";

    /**
     * Request codes for startActivityForResult; onActivityResult branches on the card-add and the
     * two PayPal setup codes, so these values must stay distinct from one another.
     */
    private static final int REQUEST_CODE_ADD_CREDIT_CARD = 0;

    private static final int REQUEST_CODE_SETUP_PAYPAL_PAYMENTS = 1;
    private static final int REQUEST_CODE_SETUP_PAYPAL_PLUS = 2;
    private static final int REQUEST_CODE_SETUP_PAYPAL_IPAG = 3;
    // -------------------------------------------------------------------------------------------
    // Variáveis
    // -------------------------------------------------------------------------------------------
    private CallTaxiRequest request;
    /**
     * The server config decides which payment methods exist, whether card brands are set and which
     * PayPal flow (PayPal user or iPag auth) applies.
     */
    private ConfigResponse config;
    private LoginRequest loginRequest;
    /**
     * Chosen in setup from the company list or the general list, depending on the request type;
     * save also searches it again to find the credit card entry's name.
     */
    private List<String> paymentMethods;
    // -------------------------------------------------------------------------------------------
    // View
    // -------------------------------------------------------------------------------------------
    private LinearLayout inAppPaymentLayout;
    /**
     * The PayPal view is always put first in getAllPaymentViews, even when the in-app section is
     * hidden, so it takes part in every selection scan.
     */
    private PaymentSelectableView paypalPaymentView;
    private PaymentSelectableView creditCardPaymentView;
    /**
     * This view and creditCardPaymentView only trigger actions and are not in getAllPaymentViews,
     * so they never count as the saved choice.
     */
    private PaymentSelectableView creditCardAddPaymentView;
    private LinearLayout creditCardsLayout;

    private LinearLayout inTaxiPaymentLayout;
    private LinearLayout inTaxiPaymentItemsLayout;

    private ScrollView sectionsScrollView;

    /**
     * Card views are rebuilt by showCreditCards each time it runs; in-taxi views are created once
     * in setup.
     */
    private final List<PaymentSelectableView> creditCardPaymentViews = new ArrayList<>();
    private final List<PaymentSelectableView> inTaxiPaymentViews = new ArrayList<>();

    private Toolbar toolbar;
    // -------------------------------------------------------------------------------------------
    // Na criação da Activity
    // -------------------------------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or those lookups would find
        // nothing.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_taxi_payment_activity);
        // Var
        this.toolbar = super.findViewById(R.id.actionbar_toolbar);
        super.setSupportActionBar(toolbar);
        // The action bar is non-null here because the toolbar was installed just above; its up
        // arrow arrives as android.R.id.home in onOptionsItemSelected.
        super.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Var
        sectionsScrollView = super.findViewById(R.id.sectionsScrollView);
        // Var
        inAppPaymentLayout = super.findViewById(R.id.inAppPaymentLayout);

        paypalPaymentView = super.findViewById(R.id.paypalPaymentView);
        creditCardPaymentView = super.findViewById(R.id.creditCardPaymentView);
        creditCardAddPaymentView = super.findViewById(R.id.creditCardAddPaymentView);

        creditCardsLayout = super.findViewById(R.id.creditCardsLayout);

        inTaxiPaymentLayout = super.findViewById(R.id.inTaxiPaymentLayout);
        inTaxiPaymentItemsLayout = super.findViewById(R.id.inTaxiPaymentItemsLayout);
        // Var
        this.config = Preferences.getConfigResponse();
        this.loginRequest = PreferencesUtils.getObject("account", LoginRequest.class);
        // Var
        this.request = (CallTaxiRequest) super.getIntent().getSerializableExtra(EXTRA_CALL_TAXI_REQUEST);
        // Setup
        this.setup();
    }
    // -------------------------------------------------------------------------------------------
    // Setup
    // -------------------------------------------------------------------------------------------
    private void setup() {
        // Var
        this.paymentMethods = this.request.getRequestType().equals("empresa")
                ? this.config.getFormaPgtoEmpresaList() : this.config.getFormaPagamentoList();
        // Filtrar payment methods para ver que tipos estão habilitados
        final Optional<String> paymentPaypal = Stream.of(this.paymentMethods).filter(CallTaxiPaymentActivity::isPaymentPaypal).findFirst();
        // Only the first matching entry of each kind is used. For example, the list [Dinheiro,
        // paypal, credit card] yields two in-app entries and leaves Dinheiro as the only in-taxi
        // item; when neither in-app kind is found, the whole in-app section is hidden.
        final Optional<String> paymentCreditCard = Stream.of(this.paymentMethods).filter(CallTaxiPaymentActivity::isPaymentCreditCard).findFirst();
        // Var
        final List<String> paymentInApp = new ArrayList<>();
        // Visualizado pagamento pagamento via APP?
        if(!paymentPaypal.isPresent() && !paymentCreditCard.isPresent()) {
            // No: Ocultar section
            this.inAppPaymentLayout.setVisibility(View.GONE);
        }
        else {
            // PayPal
            if(paymentPaypal.isPresent()) {
                // Add
                paymentInApp.add(paymentPaypal.get());
                // Paypal
                this.paypalPaymentView.setValue(paymentPaypal.get());
                // Habilitar ?
                if(isPaymentPaypal(this.request.getPayment())) {
                    // Preselects PayPal when the request already carries it. isPaymentPaypal uses
                    // the literal as the receiver, so a null payment simply gives false.
                    this.paypalPaymentView.setSelected(true);
                }
                // Listener
                this.paypalPaymentView.setOnClickListener(v -> {

                    // A click first checks for unfinished setup. With a PayPal user configured but
                    // no stored billing agreement, it opens PayPal setup. Otherwise, with iPag
                    // auth configured but no stored iPag user data, it opens the CPF screen. Only
                    // when neither setup is pending is the view selected and saved; after setup,
                    // onActivityResult does the selecting.
                    if(!StringUtils.isNullOrEmpty(this.config.getPaypalUser()) && StringUtils.isNullOrEmpty(Preferences.paypal.getPaypalBillingAgreementId())) {
                        this.startActivityForResult(new Intent(this, PaypalSetupActivity.class), REQUEST_CODE_SETUP_PAYPAL_PAYMENTS);
                    }
                    else if(!StringUtils.isNullOrEmpty(this.config.getIpagAuth()) && Preferences.paypal.getPaypalIpagUserData() == null){
                        this.startActivityForResult(PaypalIpagManageActivity.returnCpfIntent(this), REQUEST_CODE_SETUP_PAYPAL_IPAG);
                    }
                    else {

                        // The view must be selected before alternatePaymentSelection, which leaves
                        // v untouched. save then finds PayPal first in the list and finishes the
                        // screen.
                        this.paypalPaymentView.setSelected(true);
                        // Alternar seleção
                        this.alternatePaymentSelection(v);
                        // Save
                        this.save();
                    }

                });
            }
            // Cartão de crédito
            if(paymentCreditCard.isPresent()) {
                // Add
                paymentInApp.add(paymentCreditCard.get());
                // Carregar cartão
                this.showCreditCards(new CreditCardRepository().list(), this.request.getCreditCard());
                // Listener
                this.creditCardPaymentView.setOnClickListener(v -> {
                    // Cartões preenchidos ?
                    if(!this.creditCardPaymentViews.isEmpty()) {
                        // Cartão
                        final PaymentSelectableView singleCreditCard = this.creditCardPaymentViews.get(0);
                        // Selecionar
                        singleCreditCard.setSelected(true);
                        // Link
                        singleCreditCard.getOnClickListener().onClick(singleCreditCard);
                    }
                    else {
                        // Adicionar novo cartão
                        this.creditCardAdd(v);
                    }
                });
                // Listener "adicionar novo cartão"
                this.creditCardAddPaymentView.setOnClickListener(this::creditCardAdd);
            }
            else {
                // No: Hide view
                this.creditCardAddPaymentView.setVisibility(View.GONE);
            }
        }
        // Visualizado pagamento no táxi?
        if(this.paymentMethods.size() > paymentInApp.size()) {
            // Add pagamento até tradicionais
            for(String payment : paymentMethods) {
                // Incluso pagamento in app?
                if(paymentInApp.contains(payment)) {
                    // Pular pagamento
                    continue;
                }
                // View
                final PaymentSelectableView view = new PaymentSelectableView(this);
                // Each in-taxi option is a new view, and the raw method string is both its value
                // and its title; save later writes that value as the payment.
                view.init(this);
                view.setValue(payment);
                view.setTitle(payment);
                // Full width and content height so the generated rows stack inside
                // inTaxiPaymentItemsLayout.
                view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // Boleto?
                if (this.isPaymentBoleto(payment)) {
                    // Listener Boleto
                    view.setOnClickListener(v -> this.alternatePaymentSelection(v));
                    // Configurações
                    view.setShowInput(true);
                    // Boleto and voucher rows show a numeric input, prefilled from the request.
                    // Their click only toggles the selection without saving, so the number is
                    // validated when the user presses OK or back.
                    view.setInputHint(getString(R.string.voucher_number, payment));
                    // Tipo de input numérico
                    view.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Valor
                    view.setInputValue(request.getNumeroBoleto());
                }
                // ETicket ?
                else if(this.isPaymentEticket(payment)) {
                    // Listener ETicket
                    view.setOnClickListener(v -> this.alternatePaymentSelection(v));
                    // Configurações
                    view.setShowInput(true);
                    // The e-ticket input has no numeric input type, so any text is accepted; it is
                    // prefilled with the password saved in the request.
                    view.setInputHint(getString(R.string.eticket_password));
                    // Valor
                    view.setInputValue(request.getSenhaEticket());
                }
                else {
                    // Listener "outros"
                    view.setOnClickListener(v -> {
                        // Alternar seleção
                        this.alternatePaymentSelection(v);
                        // Save
                        this.save();
                    });
                }
                // Host
                this.inTaxiPaymentItemsLayout.addView(view);
                // Habilitar ?
                if(payment.equals(this.request.getPayment())) {
                    // Preselection here uses exact, case-sensitive equality, unlike the
                    // case-insensitive PayPal check above.
                    view.setSelected(true);
                }
                // Add
                this.inTaxiPaymentViews.add(view);
            }
        }
        else {
            // No: Hide view
            this.inTaxiPaymentLayout.setVisibility(View.GONE);
        }
        // Ir até view scroll
        this.scrollToSelectedPayment();
    }

    /**
     * Picks the first selected view in getAllPaymentViews order. The scroll is posted to the
     * view's queue so it runs after layout, when getBottom holds a measured value instead of zero.
     */
    private void scrollToSelectedPayment() {
        // Var
        final Optional<PaymentSelectableView> maybeSelected = Stream.of(this.getAllPaymentViews())
                .filter(PaymentSelectableView::isSelected).findFirst();
        // Selecionado?
        if(maybeSelected.isPresent()) {
            // Post
            this.sectionsScrollView.post(() -> {
                // Ir até view selecionado
                this.sectionsScrollView.scrollTo(0, maybeSelected.get().getBottom());
            });
        }
    }

    /**
     * When the config lists card brands, this opens the card scan screen. Otherwise, with a PayPal
     * Plus profile, it opens that setup. With neither, it only calls alternatePaymentSelection
     * with v; v is one of the trigger views, which are not in the list, so every listed option
     * ends up deselected and nothing is saved.
     */
    private void creditCardAdd(View v) {
        // Bandeiras selecionadas?
        if(!this.config.getBandeirasCCred().isEmpty()) {
            // Add cartão de crédito
            CallTaxiPaymentActivity.this.startActivityForResult(new Intent(CallTaxiPaymentActivity.this, CreditCardAddScanActivity.class), REQUEST_CODE_ADD_CREDIT_CARD);
        }
        else {
            // Paypal plus?
            if(!StringUtils.isNullOrEmpty(this.config.getPaypalPlusProfile())) {
                // Add Paypal Plus
                CallTaxiPaymentActivity.this.startActivityForResult(new Intent(CallTaxiPaymentActivity.this, PaypalPlusSetupActivity.class), REQUEST_CODE_SETUP_PAYPAL_PLUS);
            }
            else {
                // Alternar seleção
                this.alternatePaymentSelection(v);
            }
        }
    }

    /**
     * The order matters: PayPal, then cards, then in-taxi options. save and
     * scrollToSelectedPayment take the first selected view, so if several were somehow selected,
     * PayPal would win over a card, and a card over an in-taxi item.
     */
    private List<PaymentSelectableView> getAllPaymentViews() {

        final List<PaymentSelectableView> result = new ArrayList<>();
        result.add(this.paypalPaymentView);
        result.addAll(this.creditCardPaymentViews);
        result.addAll(this.inTaxiPaymentViews);

        return result;

    }

    /**
     * Views are compared by identity, and the excluded view's own state is never changed, so
     * callers set it selected before or after this call themselves.
     */
    private void alternatePaymentSelection(View excludedView) {
        // Todas as views
        final List<PaymentSelectableView> views = this.getAllPaymentViews();
        // Alternar seleção
        for(PaymentSelectableView view : views) {
            // Excluída
            if(view == excludedView) {
                // Pular
                continue;
            }
            // Desabilitar
            view.setSelected(false);
        }
    }
    /**
     * Clears both the layout and the list before rebuilding, so calling this again after a card is
     * added does not duplicate rows. The card matching selected (by CreditCardValues.equals) is
     * selected and made exclusive. When none matches, or selected is null, selections elsewhere
     * stay as they were.
     */
    private void showCreditCards(List<CreditCardValues> cards, CreditCardValues selected) {
        // Limpar
        this.creditCardsLayout.removeAllViews();
        // Limpar cartão
        this.creditCardPaymentViews.clear();
        // Var
        PaymentSelectableView selectedView = null;
        // Carregar
        for(CreditCardValues card : cards) {
            // View
            final PaymentSelectableView view = new PaymentSelectableView(this);
            view.init(this);
            view.setValue(card);
            // The view's value is the CreditCardValues object itself, which save recognises with
            // instanceof; the alias is the shown title.
            view.setTitle(card.getAlias());
            // Listener
            view.setOnClickListener(v -> {
                // Alternar seleção
                this.alternatePaymentSelection(v);
                // Salvar
                this.save();
            });
            // Layout
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Host
            this.creditCardsLayout.addView(view);
            // Cartão selecionado?
            if(selected != null && selected.equals(card)) {
                // Atribuir
                selectedView = view;
                // View
                selectedView.setSelected(true);
            }
            // Add
            this.creditCardPaymentViews.add(view);
        }
        // Selecionado ?
        if(selectedView != null) {
            // Atualizar
            this.alternatePaymentSelection(selectedView);
        }
    }
    // -------------------------------------------------------------------------------------------
    // Na volta de outra Activity
    // -------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data can be null when the child screen was cancelled, so it is only read inside the
        // RESULT_OK branches. The scroll at the end runs for every request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Adição de cartão de crédito?
        if(requestCode == REQUEST_CODE_ADD_CREDIT_CARD) {
            // Resultado ok?
            if(resultCode == RESULT_OK) {
                // Cartão
                final CreditCardValues creditCard = (CreditCardValues) data.getSerializableExtra(CreditCardAddScanActivity.EXTRA_OUT_CREDIT_CARD);
                // Cartão informado?
                if(creditCard != null) {
                    // Carregar cartões
                    this.showCreditCards(new CreditCardRepository().list(), creditCard);
                }
            }
        }
        // Adição de paypal ipag?
        else if(requestCode == REQUEST_CODE_SETUP_PAYPAL_IPAG){
            // Resultado ok?
            if(resultCode == RESULT_OK) {
                // Paypal
                this.paypalPaymentView.setSelected(true);
                // Alterado
                this.alternatePaymentSelection(this.paypalPaymentView);
                // Possui CPF?
                if(data.getExtras().containsKey("EXTRA_OUT_PAYPAL_USER_CPF")) {
                    // Texto
                    final String text = StringUtils.removeLeadingZeroes(data.getExtras().getString("EXTRA_OUT_PAYPAL_USER_CPF"));
                    // After StringUtils.removeLeadingZeroes, at most three characters are kept. A
                    // 10-character result gives its first 3, and a 2-character result is kept
                    // whole, so substring never runs past the end. PayPal is selected here but not
                    // saved; the user still confirms with OK or back.
                    final String cpfFirstDigits = text.substring(0, text.length() < 3 ? text.length() : 3);
                    // Mostrar
                    new AlertDialog.Builder(this).setTitle(R.string.attention)
                            .setMessage("PayPal configurado com sucesso!\n\nVoc\u00ea dever\u00e1 utilizar os 3 primeiros d\u00edgitos do seu CPF na efetiva\u00e7\u00e3o do pagamento dentro do t\u00e1xi: " + cpfFirstDigits)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                else {
                    // Mostrar finalização
                    Toast.makeText(this, "Paypal configurado com sucesso.", Toast.LENGTH_SHORT).show();
                }
            }

        }
        // Adição de paypal ?
        else if(requestCode == REQUEST_CODE_SETUP_PAYPAL_PAYMENTS) {
            // Resultado ok?
            if(resultCode == RESULT_OK) {
                // Paypal
                this.paypalPaymentView.setSelected(true);
                // Alterado
                this.alternatePaymentSelection(this.paypalPaymentView);
                // Possui CPF?
                if(data.getExtras().containsKey("EXTRA_OUT_PAYPAL_USER_CPF")) {
                    // Texto
                    final String text = StringUtils.removeLeadingZeroes(data.getExtras().getString("EXTRA_OUT_PAYPAL_USER_CPF"));
                    // Same handling as the iPag branch: select PayPal exclusively, then show
                    // either the CPF-prefix dialog or a toast.
                    final String cpfFirstDigits = text.substring(0, text.length() < 3 ? text.length() : 3);
                    // Mostrar
                    new AlertDialog.Builder(this).setTitle(R.string.attention)
                            .setMessage("PayPal configurado com sucesso!\n\nVoc\u00ea dever\u00e1 utilizar os 3 primeiros d\u00edgitos do seu CPF na efetiva\u00e7\u00e3o do pagamento dentro do t\u00e1xi: " + cpfFirstDigits)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
                else {
                    // Mostrar finalização
                    Toast.makeText(this, "Paypal configurado com sucesso.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Ir até view scroll
        this.scrollToSelectedPayment();
    }

    /**
     * Matches either of two localized string resources, ignoring case. This is an instance method
     * because it needs resources, and paymentMethod is the receiver, so it must not be null.
     */
    public boolean isPaymentBoleto(String paymentMethod) {
        final String boleto = getResources().getString(R.string.boleto);
        final String voucher = getResources().getString(R.string.voucher);
        return paymentMethod.equalsIgnoreCase(boleto) || paymentMethod.equalsIgnoreCase(voucher);
    }

    public static boolean isPaymentEticket(String paymentMethod) {
        // The literal is the receiver, so a null argument returns false instead of throwing.
        return "e-ticket".equalsIgnoreCase(paymentMethod);
    }

    public static boolean isPaymentPaypal(String paymentMethod) {
        // Case-insensitive, so "PayPal" and "PAYPAL" both match, and null returns false.
        return "paypal".equalsIgnoreCase(paymentMethod);
    }

    /**
     * Works on the first selected view only. With none selected, the request goes back unchanged
     * with RESULT_OK. The PayPal and card branches each fill their own fields and clear the
     * other's. Plain options then check their input: a view showing an input with an empty value
     * opens a required-field dialog and returns before setResult, so the screen stays open.
     */
    private void save() {
        // Var
        final Optional<PaymentSelectableView> maybeSelected = Stream.of(this.getAllPaymentViews()).filter(View::isSelected).findFirst();
        // Possui alguma?
        if(maybeSelected.isPresent()) {
            // View
            final PaymentSelectableView view = maybeSelected.get();
            // Paypal
            boolean isPaypal = false;
            // PayPal?
            if(view == this.paypalPaymentView) {
                // Payment
                this.request.setPayment((String)view.getValue());
                // Paypal Payments?
                if(!StringUtils.isNullOrEmpty(this.config.getPaypalUser())) {
                    // Billing agreement Id
                    this.request.setPaypalBillingAgreementId(Preferences.paypal.getPaypalBillingAgreementId());

                    // PayPal-user flow: copies the billing agreement id and CPF stored in
                    // preferences into the request.
                    this.request.setPaypalUserCpf(Preferences.paypal.getPaypalUserCpf());

                }
                // Ipag Payments?
                else if(!StringUtils.isNullOrEmpty(this.config.getIpagAuth())) {

                    // iPag flow, used only when no PayPal user is configured: the customer id and
                    // CPF come from the stored iPag user data.
                    final PaypalIpagUserData paypalIpagUserData = Preferences.paypal.getPaypalIpagUserData();
                    // Customer Id
                    this.request.setPaypalCustomerId(paypalIpagUserData.getCustomerId());

                    this.request.setPaypalUserCpf(paypalIpagUserData.getCpf());

                }
                // Atualizar
                isPaypal = true;
            }
            // Remover
            else {
                // Limpar
                this.request.setPaypalBillingAgreementId(null);
                // Switching away from PayPal clears all three PayPal fields so the request does
                // not keep stale identifiers.
                this.request.setPaypalCustomerId(null);
                this.request.setPaypalUserCpf(null);
            }

            // Cartão de crédito?
            boolean isCreditCard = false;
            // Selecionado?
            final Object value = view.getValue();
            // Only card views hold a CreditCardValues; PayPal and in-taxi views hold strings. The
            // payment name is the first credit card entry in paymentMethods. The alias is always
            // stored, but the card object only when card brands are configured.
            if(value instanceof CreditCardValues) {
                // Cartão de crédito
                final Optional<String> paymentCreditCard = Stream.of(this.paymentMethods).filter(CallTaxiPaymentActivity::isPaymentCreditCard).findFirst();
                // Payment
                this.request.setPayment(paymentCreditCard.get());
                // Cartão
                final CreditCardValues creditCard = (CreditCardValues) view.getValue();
                // Alias
                this.request.setCreditCardOption(creditCard.getAlias());
                // Boolean
                isCreditCard = true;
                // Selected card
                if(!this.config.getBandeirasCCred().isEmpty()) {
                    // Cartão
                    this.request.setCreditCard(creditCard);
                }
            }
            // Remover
            else {
                // Limpar
                this.request.setCreditCard(null);
                // Clearing here stops a card chosen earlier from staying attached after the user
                // switches to another method.
                this.request.setCreditCardOption(null);
            }
            // Outros?
            if(!isPaypal && !isCreditCard) {
                // Valor
                final String paymentValue = (String)value;
                // Salvar
                this.request.setPayment(paymentValue);
                // Visualizar input?
                if( !view.isShowInput() || !StringUtils.isNullOrEmpty(view.getInputValue()) ) {
                    // Boleto ?
                    if(this.isPaymentBoleto(paymentValue)) {
                        // Salvar boleto
                        this.request.setNumeroBoleto(view.getInputValue());
                    }
                    else {
                        // Limpar boleto
                        this.request.setNumeroBoleto(null);
                    }
                    // Eticket ?
                    if(this.isPaymentEticket(paymentValue)) {
                        // Salvar senha
                        this.request.setSenhaEticket(view.getInputValue());
                    }
                    else {
                        // Limpar senha
                        this.request.setSenhaEticket(null);
                    }
                }
                else {
                    // Dialog input obrigatório
                    new AlertDialog.Builder(CallTaxiPaymentActivity.this).setCancelable(false).setTitle(R.string.attention).setMessage("O campo " + view.getInputHint() + " \u00e9 obrigat\u00f3rio.")
                            .setPositiveButton(R.string.ok, null).show();
                    // Sair para não fechar tela
                    return;
                }
            }
        }
        // Retornar
        final Intent data = new Intent();
        // The edited request goes back under the same extra key it arrived with, for the caller to
        // read from the result intent.
        data.putExtra(EXTRA_CALL_TAXI_REQUEST, this.request);
        // Ok
        this.setResult(RESULT_OK, data);
        // Fechar
        this.finish();
    }

    /**
     * Back and the home arrow both end in save, so leaving the screen commits the current choice,
     * or keeps the screen open when a required input is empty.
     */
    private void goBack() {

        // Salvar
        this.save();
    }
    // -------------------------------------------------------------------------------------------
    // Options Menu
    // -------------------------------------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar
        getMenuInflater().inflate(R.menu.call_taxi_payment_activity_menu, menu);
        // Ok
        return true;
    }
    /**
     * Home and OK both route to save, and every other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        // Home
        if(id == android.R.id.home) {
            // Voltar
            this.goBack();
            // Ok
            return true;
        }
        else if(id == R.id.ok_action) {

            // Salvar
            this.save();
            // Ok
            return true;

        }
        // Outros
        else {
            // Não tratado
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Back also goes through goBack, which saves the current selection. It does not finish first,
     * since a finished screen hands back no result set after it.
     */
    @Override
    public void onBackPressed() {
        // Voltar
        this.goBack();
    }

    /**
     * Recognises the credit card method under four Portuguese and English spellings through
     * StringUtils.equalsIgnoreCaseAndAccents. setup uses it to find the in-app card entry, and
     * save uses it to take the payment name once a card view is chosen.
     */
    public static boolean isPaymentCreditCard(String pagamento) {
        return StringUtils.equalsIgnoreCaseAndAccents(pagamento, "cartao app") ||
                StringUtils.equalsIgnoreCaseAndAccents(pagamento, "cartao de credito")
                || StringUtils.equalsIgnoreCaseAndAccents(pagamento, "card app")
                || StringUtils.equalsIgnoreCaseAndAccents(pagamento, "credit card");
    }
}
