/*
 * Drives the ride-request confirmation screen. It reads the config, the stored account and the
 * request, origin, destination and link data passed in the host activity's intent, fills one
 * shared CallTaxiRequest and keeps the summary rows for preferences, company, payment, booking
 * date, discount and price in step with it. The preferences, company and payment screens get the
 * request serialized in an intent and hand back a replacement copy through onActivityResult, after
 * which showRequest redraws everything and, when a destination exists and the config asks for it,
 * recomputes the price estimate. The call button runs the field checks in a fixed order, then a
 * confirmation dialog, then callTaxi, which posts the request to the remote service and routes on
 * the response status. bindViews must run before setup, because setup writes into the bound views.
 */
package br.com.renrabex.taxifonecliente.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import br.com.adavlissoftware.commons.utils.AppUtils;
import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.activity.CallTaxiActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPaymentActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiPreferencesActivity;
import br.com.renrabex.taxifonecliente.activity.LoginActivity;
import br.com.renrabex.taxifonecliente.asyncTask.CalculateRideCostAsyncTask;
import br.com.renrabex.taxifonecliente.feature.calltaxicompany.NewCallTaxiCompanyActivity;
import br.com.renrabex.taxifonecliente.local.Constants;
import br.com.renrabex.taxifonecliente.model.Company;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiResponse;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.service.OriginalServiceResultHandler;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;
import br.com.renrabex.taxifonecliente.repository.FavoriteAddressRepository;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.service.DummyPriceCalculator;
import br.com.renrabex.taxifonecliente.service.PriceCalculator;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClientFactory;
import br.com.renrabex.taxifonecliente.util.ApplicationNavigator;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.LocaleUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.util.ToastUtil;
import br.com.renrabex.taxifonecliente.valueobject.CallTaxiLinkData;
import br.com.renrabex.taxifonecliente.valueobject.PaypalIpagUserData;
import br.com.renrabex.taxifonecliente.valueobject.TaxifoneAddress;

import com.ptashek.widgets.datetimepicker.DateTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.grantland.widget.AutofitHelper;

public class CallTaxiFragment extends Fragment {
    /**
     * Extra keys are prefixed with the class name so they cannot collide with other extras. setup
     * reads all five of them from the host activity's intent, not from fragment arguments.
     */
    public static final String EXTRA_REQUEST = CallTaxiFragment.class.getName() + ".EXTRA_REQUEST";
    public static final String EXTRA_ADDRESS = CallTaxiFragment.class.getName() + ".EXTRA_ADDRESS";
    public static final String EXTRA_DESTINATION = CallTaxiFragment.class.getName() + ".EXTRA_DESTINATION";
    public static final String EXTRA_CONFIG = CallTaxiFragment.class.getName() + ".EXTRA_CONFIG";
    public static final String EXTRA_CALL_TAXI_LINK_DATA = CallTaxiFragment.class.getName() + ".EXTRA_CALL_TAXI_LINK_DATA";
    /**
     * Request codes for the sub-screens. onActivityResult matches only SET_PREFERENCES,
     * SET_COMPANY and SET_PAYMENT; a result with any other code passes through with no action.
     */
    private static final int REQUEST_CODE_ADD_CREDIT_CARD = 0;
    private static final int REQUEST_CODE_SETUP_PAYPAL_PAYMENTS = 2;
    private static final int REQUEST_CODE_SETUP_PAYPAL_PLUS = 3;
    private static final int REQUEST_CODE_SET_PREFERENCES = 4;
    private static final int REQUEST_CODE_SET_COMPANY = 5;
    private static final int REQUEST_CODE_SET_PAYMENT = 6;

    private TextView bookingDateDescriptionTextView;
    private TextView paymentDescriptionTextView;
    private TextView companyDescriptionTextView;
    private TextView preferencesDescriptionTextView;
    private TextView originTitleTextView;
    private TextView originDescriptionTextView;
    private TextView destinationTitleTextView;
    private TextView destinationDescriptionTextView;
    private TextView priceDescriptionTextView;
    private EditText referenceEditText;
    private CheckBox favoriteCheckBox;
    private RadioGroup requestTypeRadioGroup;
    private RadioButton personRadioButton, companyRadioButton;
    private LinearLayout requestTypeLayout;
    private LinearLayout bookingDateLayout;
    private LinearLayout companyLayout;
    private LinearLayout preferencesLayout;
    private LinearLayout paymentLayout;
    private LinearLayout discountLayout;
    private Switch discountSwitch;

    private Button callTaxiButton;
    /**
     * Null when no destination was passed in. In that case the request gets no destination text or
     * coordinates, and showRequest never starts a price calculation.
     */
    private Address destinationAddress;
    private Address originAddress;
    /**
     * When present, calculateRideCost takes distance, time and price bounds from this object
     * instead of running the asynchronous route calculation.
     */
    private CallTaxiLinkData callTaxiLinkData;

    /**
     * Name of the favorite entry tied to the current origin, whether loaded from the origin extras
     * or just saved. Unchecking the favorite box passes it to the repository's remove call.
     */
    private String favoriteName;

    private ConfigResponse config;
    private LoginRequest loginRequest;
    /**
     * The single mutable request shared by every listener here. It is replaced wholesale when a
     * sub-screen returns a copy, so code must not hold on to an older reference.
     */
    CallTaxiRequest request;
    /**
     * True only when the config offers both request types and the account is flagged as a company
     * account. It is computed in setup and again in showRequest, and it decides whether the call
     * button demands an explicit type choice.
     */
    private boolean isShowCompanyAndParticular;
    /**
     * Last estimate returned by a price calculator; it stays null when the calculator yields no
     * value.
     */
    private Double price;

    /**
     * Preferences key for the per-install request counter that setupCallTaxiRequest increments
     * each time this screen is set up.
     */
    private static final String REQUEST_SEQ_PREFS_KEY = CallTaxiFragment.class.getName() + ".REQUEST_SEQ_PREFS_KEY";
    /**
     * A booking must lie more than this many minutes after the moment it is checked: 30 minutes
     * from 14:00 means 14:30 is rejected and 14:31 accepted.
     */
    private static final int BOOKING_MINIMUM_MINUTES_BEFORE_CURRENT_DATE = 30;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.call_taxi_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are bound here rather than in onCreateView because several of them are looked up
        // in the activity's layout, which is only complete once the activity is created.
        super.onActivityCreated(savedInstanceState);
        bindViews();
        setup();
    }

    /**
     * Some views come from getActivity().findViewById, which searches the whole window including
     * this fragment once attached, and others from getView(). A missing id yields null here and
     * only fails later, inside setup.
     */
    private void bindViews() {
        originTitleTextView = getActivity().findViewById(R.id.originTitleTextView);
        originDescriptionTextView = getActivity().findViewById(R.id.originDescriptionTextView);
        destinationTitleTextView = getActivity().findViewById(R.id.destinationTitleTextView);
        destinationDescriptionTextView = getActivity().findViewById(R.id.destinationDescriptionTextView);
        referenceEditText = getActivity().findViewById(R.id.text_reference);
        requestTypeLayout = getActivity().findViewById(R.id.requestTypeLayout);
        requestTypeRadioGroup = getActivity().findViewById(R.id.accountTypeRadioGroup);
        personRadioButton = getActivity().findViewById(R.id.radioPerson);
        companyRadioButton = getActivity().findViewById(R.id.radioCompany);

        preferencesLayout = getView().findViewById(R.id.preferencesLayout);
        preferencesDescriptionTextView = getView().findViewById(R.id.preferencesDescriptionTextView);

        // Shrinks the preferences summary text so it fits within two lines instead of being cut
        // off.
        AutofitHelper.create(preferencesDescriptionTextView).setMaxLines(2);

        companyLayout = getView().findViewById(R.id.companyLayout);
        companyDescriptionTextView = getView().findViewById(R.id.companyDescriptionTextView);

        paymentLayout = getView().findViewById(R.id.paymentLayout);
        paymentDescriptionTextView = getView().findViewById(R.id.paymentDescriptionTextView);

        bookingDateLayout = getView().findViewById(R.id.bookingDateLayout);
        bookingDateDescriptionTextView = getView().findViewById(R.id.bookingDateDescriptionTextView);

        discountLayout = getActivity().findViewById(R.id.discountLayout);
        discountSwitch = getView().findViewById(R.id.discountSwitch);

        priceDescriptionTextView = getActivity().findViewById(R.id.priceDescriptionTextView);
    }

    /**
     * Reads the stored counter, adds one and writes it back before using it, so stored 41 becomes
     * seq 42 and the next setup yields 43. It copies the account credentials and identity into the
     * request from the intent and returns that same object. It needs request, loginRequest and
     * config to be non-null.
     */
    private CallTaxiRequest setupCallTaxiRequest() {
        int requestSeq = PreferencesUtils.getInt(REQUEST_SEQ_PREFS_KEY) + 1;
        PreferencesUtils.setInt(REQUEST_SEQ_PREFS_KEY, requestSeq);
        request.setSeq(requestSeq);
        request.setEmail(loginRequest.getEmail());
        request.setPassword(loginRequest.getPassword());
        request.setVersion("201");
        request.setRe(loginRequest.getRe());
        request.setCpf(loginRequest.getCpf());
        request.setName(loginRequest.getName());
        request.setMobile(loginRequest.getMobile());
        request.setOrigin(this.originAddress);

        // The first configured car type is preselected only when the list is non-empty and its
        // first entry is non-empty. The list itself must not be null. The same rule applies to
        // driver languages below.
        List<String> carTypeList = config.getCarTypeList();
        if (!carTypeList.isEmpty() && !carTypeList.get(0).isEmpty()) {
            request.setCarType(carTypeList.get(0));
        }

        List<String> driverLanguageList = config.getDriverLanguageList();
        if (!driverLanguageList.isEmpty() && !driverLanguageList.get(0).isEmpty()) {
            request.setDriverLanguage(driverLanguageList.get(0));
        }

        return request;
    }

    /**
     * Order matters here. config and loginRequest are loaded, and originAddress is set, before
     * setupCallTaxiRequest, which reads all three. The intent must carry extras, because
     * containsKey is called on them without a null check.
     */
    private void setup() {

        Bundle extras = getActivity().getIntent().getExtras();
        if (extras.containsKey(EXTRA_CONFIG)) {
            config = (ConfigResponse) extras.get(EXTRA_CONFIG);
        } else {
            config = PreferencesUtils.getObject("config", ConfigResponse.class);
        }
        loginRequest = PreferencesUtils.getObject("account", LoginRequest.class);
        request = (CallTaxiRequest) extras.get(EXTRA_REQUEST);
        originAddress = (Address) extras.get(EXTRA_ADDRESS);
        // Mutates the request taken from the extras and returns the same instance, so this
        // assignment keeps the field pointing at it.
        request = setupCallTaxiRequest();
        destinationAddress = (Address) extras.get(EXTRA_DESTINATION);
        // The destination is stored twice: as the formatted text, and as "lat,lng" built by string
        // concatenation. For example, -23.5 and -46.6 become "-23.5,-46.6".
        if (destinationAddress != null) {
            String formattedDestination = formatDestination(destinationAddress);
            request.setDestination(formattedDestination);
            request.setDestinationLatLng(destinationAddress.getLatitude() + "," + destinationAddress.getLongitude());

            destinationTitleTextView.setText(AddressService.formatFirstPartWithPlaceName(destinationAddress));
            destinationDescriptionTextView.setText(AddressService.formatSecondPart(destinationAddress));
        } else {
            destinationTitleTextView.setText("");
            destinationDescriptionTextView.setText("");
        }
        // The destination row cannot be edited here. Tapping it only shows a toast telling the
        // user to go back to change it; the origin row below behaves the same way.
        getActivity().findViewById(R.id.destinationLayout).setOnClickListener(
                v -> ToastUtil.showDarkToastShort(
                        getActivity(), getString(
                                R.string.change_destination_go_back)));

        callTaxiLinkData = (CallTaxiLinkData) extras.get(EXTRA_CALL_TAXI_LINK_DATA);

        // A stored account type of 1 sets the company-account flag that drives which request types
        // are offered.
        boolean isUserAccountOfCompany = PreferencesUtils.getInt("account_type") == 1;

        isShowCompanyAndParticular = config.showEmpresa() && config.showParticular() && isUserAccountOfCompany;

        // Preselects "particular" when that type is enabled, unless the company type is also
        // enabled for a company account. Example: both enabled with a company account gives no
        // preselection, so the user must pick a type on the radio group.
        if (config.showParticular() && !(config.showEmpresa() && isUserAccountOfCompany)) {
            request.setRequestType("particular");

            // Restores the last particular payment only if it is still among the configured
            // payment options.
            loadLastPaymentType(Preferences.getLastPaymentTypeParticular(),
                    config.getFormaPagamentoList());
        }

        if (!isShowCompanyAndParticular) {
            requestTypeLayout.setVisibility(View.GONE);
        }

        // origin
        getActivity().findViewById(R.id.originLayout).setOnClickListener(
                v -> ToastUtil.showDarkToastShort(
                        getContext(), getString(
                                R.string.change_origin_go_back)));

        // Builds the origin title from the address plus its number, unless the number already
        // appears in the address text. "Rua A" with "10" gives "Rua A, 10", while "Rua A 10" with
        // "10" stays unchanged. getAddress must not be null.
        List<String> addressList = new ArrayList<>();
        addressList.add(request.getAddress());
        if (!LangUtil.isNullOrEmpty(request.getAddressNumber())
                && !request.getAddress().contains(request.getAddressNumber())) {
            addressList.add(request.getAddressNumber());
        }
        originTitleTextView.setText(TextUtils.join(", ", addressList));
        originDescriptionTextView.setText(AddressService.formatSecondPart(originAddress));

        // The saved reference is prefilled only if it is not already part of the address text and
        // contains no comma.
        if (request.getReference() != null
                && !request.getAddress().contains(request.getReference())
                && !request.getReference().contains(",")) {
            referenceEditText.setText(request.getReference());
        }

        // The favorite checkbox is bound here rather than in bindViews, so it is only usable after
        // setup has run.
        favoriteCheckBox = getActivity().findViewById(R.id.favoriteCheckBox);
        // Origins picked from favorites carry the favorite's name and reference in their extras.
        // The box is checked before its listener is attached, so loading a favorite does not open
        // the save dialog.
        Bundle originExtras = originAddress.getExtras();
        if (originExtras != null) {
            favoriteName = (String) originExtras.getSerializable(
                    "EXTRA_FAVORITE_ADDRESS_NAME");
            String favoriteReference = (String) originExtras.getSerializable(
                    "EXTRA_FAVORITE_ADDRESS_REFERENCE");

            if (favoriteName != null) {
                referenceEditText.setText(favoriteReference);
                favoriteCheckBox.setChecked(true);
            }
        }
        // Checking the box asks for a name and saves the origin; unchecking removes the entry
        // stored under favoriteName.
        favoriteCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                showSaveFavoriteDialog();
            } else {
                FavoriteAddressRepository favoriteAddressRepository =
                        new FavoriteAddressRepository();
                favoriteAddressRepository.remove(favoriteName);
            }
        });

        // For company accounts the two radio buttons are removed and re-added in reverse order, so
        // the company option appears first. Their listeners are set afterwards and are unaffected.
        if (isUserAccountOfCompany) {
            requestTypeRadioGroup.removeView(personRadioButton);
            requestTypeRadioGroup.removeView(companyRadioButton);
            requestTypeRadioGroup.addView(companyRadioButton);
            requestTypeRadioGroup.addView(personRadioButton);
        }

        // Choosing "particular" clears the payment, the card, every company and cost-center field,
        // the extras and the eticket password, so nothing from the company flow is sent. It then
        // restores the last particular payment and redraws.
        personRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                request.setRequestType("particular");
                request.setPayment(null);
                request.setCreditCard(null);
                request.setCreditCardOption(null);
                // empresa
                request.setCompanyId(null);
                request.setLevel1Id(null);
                request.setLevel2Id(null);
                request.setCentroCustoUnidadeId(null);
                request.setCentroCustoDepartamentoId(null);
                request.setCentroCusto(null);
                request.setExtra1(null);
                request.setExtra2(null);
                // eticket
                request.setSenhaEticket(null);
                loadLastPaymentType(
                        Preferences.getLastPaymentTypeParticular(),
                        config.getFormaPagamentoList());
                showRequest();
            }
        });
        // Choosing "empresa" clears the payment, card, promo code and discount, since the discount
        // only applies to particular rides. It restores the last company payment, then opens
        // company selection, which ends with a redraw or a sub-screen.
        companyRadioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                request.setRequestType("empresa");

                request.setPayment(null);
                request.setCreditCard(null);
                request.setCreditCardOption(null);
                request.setPromoCode(null);
                request.setDiscount(null);
                loadLastPaymentType(
                        Preferences.getLastPaymentTypeCompany(),
                        config.getFormaPgtoEmpresaList());
                showCompanyActivity();
            }
        });

        // The preferences row is shown only when the config offers at least one choice; otherwise
        // it is hidden and cannot be tapped.
        if (thereIsPreferencesToChoose()) {
            preferencesLayout.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(),
                        CallTaxiPreferencesActivity.class);
                intent.putExtra(CallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST,
                        request);
                startActivityForResult(intent, REQUEST_CODE_SET_PREFERENCES);
            });
            preferencesDescriptionTextView.setText("");
        } else {
            preferencesLayout.setVisibility(View.GONE);
        }

        companyLayout.setOnClickListener(v -> showCompanyActivity());
        companyDescriptionTextView.setText("");
        // Hidden unless company requests are enabled and the account has the company flag.
        // showRequest can change this visibility again on every redraw.
        if (!config.showEmpresa() || !isUserAccountOfCompany)
            companyLayout.setVisibility(View.GONE);

        // The payment screen needs a request type first, because the particular and company flows
        // offer different payment lists.
        paymentLayout.setOnClickListener(v -> {
            if (request.getRequestType() == null) {
                AppUtils.showSimpleDialog(getActivity(),
                        getResources()
                                .getString(R.string.attention),
                        getResources()
                                .getString(R.string.select_request_type),
                        "OK");
            } else {
                Intent intent = new Intent(getActivity(),
                        CallTaxiPaymentActivity.class);
                intent.putExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST,
                        request);
                startActivityForResult(intent, REQUEST_CODE_SET_PAYMENT);
            }
        });
        paymentDescriptionTextView.setText("");

        bookingDateLayout.setOnClickListener(v -> showDateTimeDialog());
        bookingDateDescriptionTextView.setText("");
        if (!config.showAgenda()) {
            bookingDateLayout.setVisibility(View.GONE);
        }

        // Without a discount label in the config, no listener is attached to the switch, and
        // showRequest hides the discount row.
        if (!LangUtil.isNullOrEmpty(config.getDesconto())) {
            discountSwitch.setText(config.getDesconto());
            discountSwitch.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> discountOnCheckedChange(buttonView, isChecked));
        }

        callTaxiButton = getActivity().findViewById(R.id.btnNext);
        // When both types are offered, a missing type is reported before any other check.
        // Otherwise validateOtherFieldsAndContinue checks the rest and leads to confirmation.
        callTaxiButton.setOnClickListener(v -> {
            if (isShowCompanyAndParticular && LangUtil.isNullOrEmpty(request.getRequestType())) {
                AppUtils.showSimpleDialog(getActivity(),
                        getResources()
                                .getString(R.string.attention),
                        getResources()
                                .getString(R.string.select_request_type),
                        "OK");
            } else {
                validateOtherFieldsAndContinue();
            }
        });

        // First render, which also applies the type rules and the default discount and may start
        // the price estimate.
        showRequest();
    }

    /**
     * True if any configurable preference exists: passenger or luggage counts, one of the four
     * optional taxi labels, or a non-empty car type or driver language list.
     */
    boolean thereIsPreferencesToChoose() {
        return config.showQtdePassageiros() || config.showQtdeBagagens()
                || !LangUtil.isNullOrEmpty(config.getTaxiAcessivel())
                || !LangUtil.isNullOrEmpty(config.getArCondicionado())
                || !LangUtil.isNullOrEmpty(config.getTaxiOpcional())
                || !LangUtil.isNullOrEmpty(config.getTaxiEspecial())
                || !config.getCarTypeList().isEmpty()
                || !config.getDriverLanguageList().isEmpty();
    }

    /**
     * The dialog cannot be cancelled, so the checkbox is resolved only by OK or Cancel. An empty
     * name or Cancel unchecks the box, which fires the listener's remove branch with the current
     * favoriteName.
     */
    private void showSaveFavoriteDialog() {
        View promptsView = getLayoutInflater().inflate(R.layout.favorite_save_dialog, null);
        final EditText editName = promptsView.findViewById(R.id.favoriteNameEditText);

        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.favorite_add_dialog_title)
                .setView(promptsView)
                .setPositiveButton(android.R.string.ok,
                        (dialog, which) -> {
                            if (editName.getText().toString().trim()
                                    .isEmpty()) {
                                Toast.makeText(
                                        getActivity(),
                                        "O nome do endereço favorito é obrigatório.",
                                        Toast.LENGTH_LONG)
                                        .show();
                                favoriteCheckBox.setChecked(false);
                            } else {
                                // The favorite is built from the origin address plus the reference
                                // typed so far. favoriteName is updated so a later uncheck removes
                                // this new entry.
                                TaxifoneAddress favoriteAddress = AddressService
                                        .fromAndroidAddress(originAddress);
                                favoriteAddress.setName(editName
                                        .getText().toString());
                                favoriteAddress
                                        .setReference(referenceEditText
                                                .getText().toString());
                                FavoriteAddressRepository favoriteAddressRepository =
                                        new FavoriteAddressRepository();
                                favoriteAddressRepository.addFavorite(favoriteAddress);
                                favoriteName = favoriteAddress.getName();
                            }
                        })
                .setNegativeButton(android.R.string.cancel,
                        (dialog, which) -> {
                            favoriteCheckBox.setChecked(false);
                        }).show();
    }

    /**
     * A saved payment is applied only if it is non-empty and still offered. Card payments also
     * restore the last card and its option. "paypal", compared ignoring case, restores the
     * customer id and CPF only when the config has iPag auth and stored user data. Every other
     * case, including paypal without that data, sets just the payment name.
     */
    private void loadLastPaymentType(String lastPaymentType, List<String> paymentOptionList) {
        if (!LangUtil.isNullOrEmpty(lastPaymentType)
                && !paymentOptionList.isEmpty()
                && paymentOptionList.contains(lastPaymentType)) {
            if (CallTaxiPaymentActivity.isPaymentCreditCard(lastPaymentType)) {
                request.setPayment(lastPaymentType);
                request.setCreditCard(Preferences.getLastPaymentCreditCard());
                request.setCreditCardOption(Preferences.getLastPaymentCreditCardOption());
            } else if ("paypal".equalsIgnoreCase(lastPaymentType)
                    && !LangUtil.isNullOrEmpty(config.getIpagAuth())
                    && !LangUtil.isNullOrEmpty(Preferences.paypal.getPaypalIpagUserData())) {
                PaypalIpagUserData paypalIpagUserData = Preferences.paypal.getPaypalIpagUserData();
                request.setPayment(lastPaymentType);
                request.setPaypalCustomerId(paypalIpagUserData.getCustomerId());
                request.setPaypalUserCpf(paypalIpagUserData.getCpf());
            } else {
                request.setPayment(lastPaymentType);
            }
        }
    }

    /**
     * Checking the switch acts only while the discount row is visible and a message is configured.
     * In that case the request's discount changes only from the dialog buttons. Unchecking turns
     * the discount off at once and redraws.
     */
    private void discountOnCheckedChange(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (discountLayout.getVisibility() == View.VISIBLE) {
                String descontoMsg = config.getDescontoMsg();
                if (LangUtil.isNullOrEmpty(descontoMsg)) {
                    return;
                }
                // The message is URL-decoded and rendered as HTML. A "?" marks it as a question
                // with yes and no, where no also flips the switch back. Without one, the dialog is
                // a non-cancelable notice whose only button turns the discount on.
                descontoMsg = StringUtils.urlDecode(descontoMsg);
                if (descontoMsg.contains("?")) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.attention)
                            .setMessage(Html.fromHtml(descontoMsg))
                            .setPositiveButton(R.string.yes,
                                    (dialog, which) -> {
                                        request.setDiscount(true);
                                        showRequest();
                                    })
                            .setNegativeButton(R.string.no,
                                    (dialog, which)  -> {
                                        discountSwitch.setChecked(false);
                                        request.setDiscount(false);
                                        showRequest();
                                    }).show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.attention)
                            .setMessage(Html.fromHtml(descontoMsg))
                            .setPositiveButton(R.string.yes,
                                    (dialog, which) -> {
                                        request.setDiscount(true);
                                        showRequest();
                                    }).setCancelable(false).show();
                }
            }
        } else {
            request.setDiscount(false);
            showRequest();
        }
    }

    /**
     * Companies are parsed from the account's serialized list. With none, it only redraws. Because
     * thereIsNoCompanyOptionToChoose returns false, even a single company opens the selection
     * screen instead of being auto-selected.
     */
    private void showCompanyActivity() {
        List<Company> companyList = Company.parseCompanies(loginRequest.getEmpresasSerializadas());
        if (companyList.isEmpty()) {
            showRequest();
            return;
        } else if (companyList.size() == 1
                && thereIsNoCompanyOptionToChoose(companyList.get(0))) {
            request.setCompanyId(companyList.get(0).getId());
            request.setCompanyName(companyList.get(0).getName());
            showRequest();
            return;
        }
        // Either branch opens the company screen with the current request and expects a
        // replacement copy back in onActivityResult.
        if (TaxifoneClientApplication.isDebuggable()) {
            Intent intent = new Intent(getActivity(), NewCallTaxiCompanyActivity.class);
            intent.putExtra(NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST, request);
            startActivityForResult(intent, REQUEST_CODE_SET_COMPANY);
        } else {
            Intent intent = new Intent(getActivity(), NewCallTaxiCompanyActivity.class);
            intent.putExtra(NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST, request);
            startActivityForResult(intent, REQUEST_CODE_SET_COMPANY);
        }
    }

    /**
     * Returns false for every company, so the single-company shortcut here and in showRequest
     * never applies.
     */
    private boolean thereIsNoCompanyOptionToChoose(Company company) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other code sets this static flag to make the screen forget the chosen request type. It
        // is cleared after use so the reset happens on one resume only. Unchecking the buttons
        // fires their listeners with false, which do nothing.
        if (Constants.resetCompany) {
            companyRadioButton.setChecked(false);
            personRadioButton.setChecked(false);
            request.setRequestType(null);
            Constants.resetCompany = false;
        }
    }

    /**
     * Redraws every summary row and reapplies the request-type and discount rules. It is called
     * after each change, including sub-screen results, date picks and discount answers.
     */
    private void showRequest() {
        showPreferencesDescription();
        showCompanyDescription();
        showPaymentDescription();

        if (request.getDate() == null) {
            bookingDateDescriptionTextView.setText("");
        } else {
            // Uses the default locale. 5 March at 14:30 shows as "05/03 14:30".
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM HH:mm");
            bookingDateDescriptionTextView.setText(sdf.format(request.getDate()));
        }

        // The price label is hidden on each redraw. The asynchronous estimate shows it again only
        // when it produces a price and a description is configured.
        priceDescriptionTextView.setVisibility(View.INVISIBLE);
        if (config.isCalcularValorCorrida() && this.destinationAddress != null) {
            calculateRideCost();
        }

        boolean isUserAccountOfCompany = PreferencesUtils.getInt("account_type") == 1;

        isShowCompanyAndParticular = config.showEmpresa() && config.showParticular() && isUserAccountOfCompany;

        // Forces the type whenever only one choice makes sense. Particular only gives
        // "particular"; company only gives "empresa"; both enabled without the company flag gives
        // "particular". Both enabled with the company flag keeps the user's choice.
        if (config.showParticular() && !(config.showEmpresa() && isUserAccountOfCompany)) {
            request.setRequestType("particular");
        }

        if (!config.showParticular() && config.showEmpresa()) {
            request.setRequestType("empresa");
        }

        // Together with the next two checks, this hides the radio group in each one-type case,
        // leaving it shown when both types are enabled for a company account or when neither type
        // is enabled.
        if (config.showParticular() && !config.showEmpresa()) {
             requestTypeRadioGroup.setVisibility(View.GONE);
        }

        if (!config.showParticular() && config.showEmpresa()) {
            requestTypeRadioGroup.setVisibility(View.GONE);
        }

        if (config.showParticular() && config.showEmpresa() && !isUserAccountOfCompany) {
            requestTypeRadioGroup.setVisibility(View.GONE);
        }

        // The company row is visible only for "empresa" requests when the account has at least one
        // company.
        if (request.getRequestType() == null) {
            companyLayout.setVisibility(View.GONE);
        } else if (request.getRequestType().equals("particular")) {
            companyLayout.setVisibility(View.GONE);
        } else if (request.getRequestType().equals("empresa")) {
            List<Company> companyList = Company.parseCompanies(loginRequest.getEmpresasSerializadas());
            if (companyList.isEmpty() || (companyList.size() == 1
                    && thereIsNoCompanyOptionToChoose(companyList.get(0)))) {
                companyLayout.setVisibility(View.GONE);
            } else {
                companyLayout.setVisibility(View.VISIBLE);
            }
        }

        // The discount row belongs to particular requests. The config default is applied once,
        // while the request's discount is still null. The nested showRequest call then sees a
        // non-null value and does not recurse again.
        if ("particular".equals(request.getRequestType())) {
            discountLayout.setVisibility(
                    LangUtil.isNullOrEmpty(config.getDesconto()) ? View.GONE : View.VISIBLE);
            if (config.hasDiscount() && request.getDiscount() == null) {
                if (isDiscountDefaultTrue()) {
                    request.setDiscount(true);
                    discountSwitch.setChecked(true);
                    showRequest();
                }
            }
        } else {
            discountLayout.setVisibility(View.GONE);
        }
    }

    private boolean isDiscountDefaultTrue() {
        return config.isDescontoDefault();
    }

    private void showPreferencesDescription() {
        List<String> preferences = new ArrayList<>();
        // Passengers count only above one and luggage only above zero. With 3 passengers and 2
        // bags the summary starts "3 passengers, 2 luggage", taking the words from string
        // resources. The accessibility and air-conditioning labels are fixed text.
        if (config.showQtdePassageiros() && request.getPassangers() > 1) {
            preferences.add(request.getPassangers() + " " + getString(R.string.passengers));
        }
        if (config.showQtdeBagagens() && request.getVolumes() > 0) {
            preferences.add(request.getVolumes() + " " + getString(R.string.luggage));
        }
        if (request.isAccessibility()) {
            preferences.add("Táxi Acessível");
        }
        if (request.isAirConditioner()) {
            preferences.add("Ar Condicionado");
        }
        if (request.isTaxiOpcional()) {
            preferences.add(config.getTaxiOpcional());
        }
        if (request.isTaxiEspecial()) {
            preferences.add(config.getTaxiEspecial());
        }
        if (!LangUtil.isNullOrEmpty(request.getCarType())) {
            preferences.add(request.getCarType());
        }
        if (!LangUtil.isNullOrEmpty(request.getDriverLanguage())) {
            preferences.add(request.getDriverLanguage());
        }
        preferencesDescriptionTextView.setText(TextUtils.join(", ", preferences));
    }

    /**
     * Joins whichever of company name, cost center and the two extras are non-empty, separated by
     * commas.
     */
    private void showCompanyDescription() {
        List<String> descriptionList = new ArrayList<>();
        if (!LangUtil.isNullOrEmpty(request.getCompanyName())) {
            descriptionList.add(request.getCompanyName());
        }
        if (!LangUtil.isNullOrEmpty(request.getCentroCusto())) {
            descriptionList.add(request.getCentroCusto());
        }
        if (!LangUtil.isNullOrEmpty(request.getExtra1())) {
            descriptionList.add(request.getExtra1());
        }
        if (!LangUtil.isNullOrEmpty(request.getExtra2())) {
            descriptionList.add(request.getExtra2());
        }
        companyDescriptionTextView.setText(TextUtils.join(", ", descriptionList));
    }

    /**
     * Shows the payment name, then the card option when a card object is set, then a fixed label
     * when a promo code is present.
     */
    private void showPaymentDescription() {
        List<String> descriptionList = new ArrayList<>();
        if (!LangUtil.isNullOrEmpty(request.getPayment())) {
            descriptionList.add(request.getPayment());
        }
        if (request.getCreditCard() != null) {
            descriptionList.add(request.getCreditCardOption());
        }
        if (!LangUtil.isNullOrEmpty(request.getPromoCode())) {
            descriptionList.add("Cupom");
        }
        paymentDescriptionTextView.setText(TextUtils.join(", ", descriptionList));
    }

    private void calculateRideCost() {
        // Link data, when present, replaces route calculation with its precomputed distance and
        // price bounds.
        if (this.callTaxiLinkData == null) {
            calculateRideCostNormal();
        } else {
            calculateRideCostWithLinkData();
        }
    }

    /**
     * Distance and time come from the link, with seconds divided by 60 to get minutes. One
     * fixed-range calculator with the link's minimum, and its maximum when given, serves both car
     * and motorcycle. The result is shown at once; the task is never executed.
     */
    private void calculateRideCostWithLinkData() {
        final CalculateRideCostAsyncTask calculateRideCostAsyncTask = new CalculateRideCostAsyncTask(this.getActivity(), config);
        calculateRideCostAsyncTask.setDistanceAndTime(
                this.callTaxiLinkData.distance,
                this.callTaxiLinkData.timeInSeconds / 60);

        DummyPriceCalculator dummyPriceCalculator = new DummyPriceCalculator();
        dummyPriceCalculator.setCostMin(this.callTaxiLinkData.estimateMin);

        calculateRideCostAsyncTask.setCarCalculator(dummyPriceCalculator);
        calculateRideCostAsyncTask.setMotorcycleCalculator(dummyPriceCalculator);

        if (this.callTaxiLinkData.estimateMax != null) {
            dummyPriceCalculator.setCostMax(this.callTaxiLinkData.estimateMax);
        }

        showCalculateRideCostResult(calculateRideCostAsyncTask);
    }

    /**
     * Passes in the route distance, time and fare data already stored on the request, which
     * showCalculateRideCostResult writes back after each run. Both dialogs are suppressed because
     * this runs silently on every redraw.
     */
    private void calculateRideCostNormal() {
        CalculateRideCostAsyncTask calculateRideCostAsyncTask =  new CalculateRideCostAsyncTask(getContext(), config)
                .setOriginAddress(originAddress)
                .setDestinationAddress(destinationAddress)
                .setDistanceAndTime(request.getRouteDistanceInKm(), request.getRouteTimeInMinutes())
                .setValorBandeiradaResponse(request.getValorBandeiradaResponse())
                .setShowCityWithoutValuesDialog(false)
                .setShowEstimationDialog(false)
                .setOnSuccess(task -> showCalculateRideCostResult(task));
        calculateRideCostAsyncTask.execute();
    }

    /**
     * Stores the route data on the request for the next run, then prices the ride with the
     * motorcycle or car calculator for the booking date, or now, and the discount flag (null
     * counts as off). Any exception is logged and leaves the label hidden.
     */
    private void showCalculateRideCostResult(CalculateRideCostAsyncTask task) {
        try {
            request.setRouteDistanceInKm(task.getDistanceAndTime().distanceInKm);
            request.setRouteTimeInMinutes(task.getDistanceAndTime().timeInMinutes);

            if (task.getValorBandeiradaResponse() != null) {
                request.setValorBandeiradaResponse(task.getValorBandeiradaResponse());
            }

            boolean withDiscount = request.getDiscount() == null ? false : request.getDiscount();
            Date startDate = request.getDate() != null ? request.getDate() : new Date();
            PriceCalculator priceCalculator;
            if (isMotoTaxi()) {
                priceCalculator = task.getMotorcycleCalculator();
                price = priceCalculator.getCost(startDate, withDiscount);
            } else {
                priceCalculator = task.getCarCalculator();
                price = priceCalculator.getCost(startDate, withDiscount);
            }
            if (price != null) {
                request.setEstimatedValue(price);
                // The label stays hidden when neither description is configured. Otherwise, with
                // name "Estimativa", price 23.5 and a configured but unused discount, it reads
                // "Estimativa R$23.50" plus the without-discount text. The default locale may
                // print "23,50" instead.
                if (LangUtil.isNullOrEmpty(config.getRideCostDescrParticular())
                        && LangUtil.isNullOrEmpty(config.getRideCostDescrCompany())) {
                    priceDescriptionTextView.setVisibility(View.INVISIBLE);
                } else {
                    String discountStr = "";
                    if (withDiscount) {
                        if (config.isExibirDescontoValor()) {
                            String formattedDiscountValue = priceCalculator
                                    .formatDiscountValue(LocaleUtil.getCurrent(getContext()));
                            discountStr = getString(
                                    R.string.discount_parentheses,
                                    formattedDiscountValue);
                        } else {
                            discountStr = getString(R.string.with_discount);
                        }
                    } else if (config.hasDiscount()) {
                        discountStr = getString(R.string.without_discount);
                    }
                    String personalizedName = "";
                    if (LangUtil.isNullOrEmpty(request.getRequestType())) {
                        // leave empty string
                    } else if (request.getRequestType().equals("particular")) {
                        personalizedName = config.getRideCostDescrParticular();
                    } else if (request.getRequestType().equals("empresa")) {
                        personalizedName = config.getRideCostDescrCompany();
                    } // else not implemented type
                    String costFormat = String.format("%sR$%.2f %s",
                            LangUtil.isNullOrEmpty(personalizedName)
                                    ? ""
                                    : (personalizedName + " "),
                            price,
                            discountStr);
                    priceDescriptionTextView.setText(Html.fromHtml(costFormat));
                    priceDescriptionTextView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Log.e(MapFragment.TAG, "erro inesperado", e);
        }
    }

    /**
     * Applies only when the special taxi is selected. Its config label, with accents removed and
     * hyphens turned to spaces, must equal "moto taxi" ignoring case, so "Moto-Táxi" becomes "Moto
     * Taxi" and matches.
     */
    public boolean isMotoTaxi() {
        return request.isTaxiEspecial()
                && StringUtils.removeAccents(config.getTaxiEspecial())
                    .replaceAll("-", " ").equalsIgnoreCase("moto taxi");
    }

    /**
     * Each sub-screen returns a serialized copy, so the field is replaced rather than updated, and
     * on OK data must be non-null. The company result redraws even when cancelled; preferences and
     * payment redraw only on OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SET_PREFERENCES) {
            if (resultCode == Activity.RESULT_OK) {
                request = (CallTaxiRequest) data.getSerializableExtra(
                        CallTaxiPreferencesActivity.EXTRA_CALL_TAXI_REQUEST);
                showRequest();
            }
        } else if (requestCode == REQUEST_CODE_SET_COMPANY) {
            if (resultCode == Activity.RESULT_OK) {
                request = (CallTaxiRequest) data.getSerializableExtra(
                        NewCallTaxiCompanyActivity.EXTRA_CALL_TAXI_REQUEST);
            }
            showRequest();
        } else if (requestCode == REQUEST_CODE_SET_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                request = (CallTaxiRequest) data.getSerializableExtra(
                        CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST);
                showRequest();
            }
        }

    }

    /**
     * Joins feature name, street with house number, sublocality, sub-admin area and admin area,
     * skipping empty parts. Feature "Av. X, 100" with street "Av. X" and number "100" gives the
     * same street text, so it is not repeated.
     */
    private String formatDestination(Address address) {
        List<String> addressList = new ArrayList<>();
        if (!LangUtil.isNullOrEmpty(address.getFeatureName())) {
            addressList.add(address.getFeatureName());
        }
        if (!LangUtil.isNullOrEmpty(address.getThoroughfare())) {
            String street = address.getThoroughfare();
            String houseNumber = address.getSubThoroughfare();

            if (!LangUtil.isNullOrEmpty(houseNumber)) {
                street += ", " + houseNumber;
            }
            if (!addressList.contains(street)) {
                addressList.add(street);
            }
        }
        if (!LangUtil.isNullOrEmpty(address.getSubLocality())) {
            addressList.add(address.getSubLocality());
        }
        if (!LangUtil.isNullOrEmpty(address.getSubAdminArea())) {
            addressList.add(address.getSubAdminArea());
        }
        if (!LangUtil.isNullOrEmpty(address.getAdminArea())) {
            addressList.add(address.getAdminArea());
        }
        return TextUtils.join(", ", addressList);
    }

    /**
     * The first failing check shows its dialog and stops. The order is payment, eticket password,
     * card, the two company extras, booking date, car type and driver language. From the extras
     * check on, the request type must be non-null. A missing payment's OK button opens the payment
     * screen directly.
     */
    private void validateOtherFieldsAndContinue() {
        if (LangUtil.isNullOrEmpty(request.getPayment())) {
            AppUtils.showSimpleDialog(
                    getActivity(), getResources().getString(R.string.attention),
                    "Selecione uma forma de pagamento.", "OK",
                    (dialog, which) -> {
                        if (request.getRequestType() == null) {
                            AppUtils.showSimpleDialog(getActivity(),
                                    getResources()
                                            .getString(R.string.attention),
                                    getResources()
                                            .getString(R.string.select_request_type),
                                    "OK");
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    CallTaxiPaymentActivity.class);
                            intent.putExtra(CallTaxiPaymentActivity.EXTRA_CALL_TAXI_REQUEST,
                                    request);
                            startActivityForResult(intent, REQUEST_CODE_SET_PAYMENT);
                        }
                    });
        } else if (CallTaxiPaymentActivity.isPaymentEticket(request.getPayment())
                && LangUtil.isNullOrEmpty(request.getSenhaEticket())){
            AppUtils.showSimpleDialog(
                    getActivity(),
                    getResources().getString(R.string.attention),
                    getResources().getString(R.string.eticket_password_missing), "OK");
        } else if (CallTaxiPaymentActivity.isPaymentCreditCard(request.getPayment())
                && !isCreditCardValid()) {
            AppUtils.showSimpleDialog(
                    getActivity(), getResources().getString(R.string.attention),
                    "Selecione um cartão de crédito.", "OK");
        } else if (request.getRequestType().equals("empresa") && config.showExtra1()
                && !isExtra1Valid()) {
            AppUtils.showSimpleDialog(
                    getActivity(), getResources().getString(R.string.attention),
                    "Selecione um valor para o campo " + request.getExtra1(), "OK");
        } else if (request.getRequestType().equals("empresa") && config.showExtra2()
                && !isExtra2Valid()) {
            AppUtils.showSimpleDialog(
                    getActivity(), getResources().getString(R.string.attention),
                    "Selecione um valor para o campo " + request.getExtra2(), "OK");
        } else if (request.getDate() != null && !isSelectedDateValid()) {
            AppUtils.showSimpleDialog(
                    getActivity(), getResources().getString(R.string.attention),
                    getResources().getString(R.string.minimum_date_warning), "OK");
        } else if (!isCarTypeValid()) {
            AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
                    getResources().getString(R.string.car_type_required), "OK");
        } else if (!isDriverLanguageValid()) {
            AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
                    getResources().getString(R.string.driver_lang_required), "OK");
        } else {
            confirmCall();
        }
    }

    /**
     * When the config forces a card, the option must match the alias of a stored card. Otherwise
     * only the "select card" placeholder text is rejected; an absent option becomes an empty
     * string and passes.
     */
    private boolean isCreditCardValid() {
        if (config.forcarInformarCartao()) {
            CreditCardRepository creditCardRepository = new CreditCardRepository();
            return creditCardRepository.findByAlias(request.getCreditCardOption()) != null;
        } else {
            String defaultMessage = getResources().getString(R.string.ccard_select);
            String creditCard = (String) LangUtil.valueOrElse(request.getCreditCardOption(), "");
            return !creditCard.equals(defaultMessage);
        }
    }

    private boolean isExtra1Valid() {
        // Valid when a value is set and it differs from the "select" placeholder string;
        // isExtra2Valid applies the same rule.
        return request.getExtra1() != null
                && !request.getExtra1()
                .equals(getResources()
                        .getString(R.string.select));
    }

    private boolean isExtra2Valid() {
        return request.getExtra2() != null
                && !request.getExtra2()
                .equals(getResources()
                        .getString(R.string.select));
    }

    /**
     * Computed from the current time on each call, so the boundary moves forward as time passes.
     */
    private Date getBookingMinimumValidDate() {
        Calendar minimumDate = Calendar.getInstance();
        minimumDate.add(Calendar.MINUTE, BOOKING_MINIMUM_MINUTES_BEFORE_CURRENT_DATE);
        return minimumDate.getTime();
    }

    private boolean isSelectedDateValid() {
        // Strictly after: a date exactly 30 minutes ahead fails.
        if (request.getDate().after(getBookingMinimumValidDate())) {
            return true;
        }
        return false;
    }

    private boolean isCarTypeValid() {
        // A car type is required only when the config lists any; isDriverLanguageValid follows the
        // same rule for languages.
        if (config.getCarTypeList().isEmpty()) {
            return true;
        }
        return !LangUtil.isNullOrEmpty(request.getCarType());
    }

    private boolean isDriverLanguageValid() {
        if (config.getDriverLanguageList().isEmpty()) {
            return true;
        }
        return !LangUtil.isNullOrEmpty(request.getDriverLanguage());
    }

    /**
     * The picker starts at the existing booking date, or at now plus 31 minutes, one minute beyond
     * the minimum so the default is accepted at once.
     */
    private void showDateTimeDialog() {
        final Dialog mDateTimeDialog = new Dialog(getActivity());
        final RelativeLayout mDateTimeDialogView = (RelativeLayout) getActivity()
                .getLayoutInflater().inflate(R.layout.date_time_dialog, null);
        final DateTimePicker mDateTimePicker = mDateTimeDialogView.findViewById(R.id.DateTimePicker);
        Calendar dateTime = Calendar.getInstance();
        if (request.getDate() != null) {
            dateTime.setTime(request.getDate());
        } else {
            dateTime.add(Calendar.MINUTE, BOOKING_MINIMUM_MINUTES_BEFORE_CURRENT_DATE + 1);
        }
        mDateTimePicker.updateDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        mDateTimePicker.updateTime(dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE));

        // 24-hour view is used only when the system setting exists and is not "12"; an unset
        // setting gives a 12-hour view.
        String timeSetting = Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24);
        boolean is24 = false;
        if (timeSetting != null && !timeSetting.equals("12")) {
            is24 = true;
        }

        mDateTimeDialogView.findViewById(R.id.SetDateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimePicker.clearFocus();

                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.MINUTE, BOOKING_MINIMUM_MINUTES_BEFORE_CURRENT_DATE);
                Date minimumBookingDate = calendar.getTime();
                // Rechecked at tap time against now plus 30 minutes. On failure the dialog stays
                // open so the user can adjust the value.
                if (mDateTimePicker.getDateTimeMillis() < minimumBookingDate.getTime()) {
                    AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
                            getResources().getString(R.string.minimum_date_warning), "OK");
                } else {
                    mDateTimeDialog.dismiss();
                    request.setDate(new Date(mDateTimePicker.getDateTimeMillis()));
                    showRequest();
                }
            }
        });
        Button cancelDialog = mDateTimeDialogView.findViewById(R.id.CancelDialog);
        AutofitHelper.create(cancelDialog).setMaxLines(1);
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDateTimeDialog.cancel();
            }
        });
        mDateTimeDialogView.findViewById(R.id.ResetDateTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset drops the booking date entirely, turning the request back into an
                // immediate one, and redraws.
                mDateTimePicker.reset();
                mDateTimeDialog.cancel();
                request.setDate(null);
                showRequest();
            }
        });
        mDateTimePicker.setIs24HourView(is24);

        mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDateTimeDialog.setContentView(mDateTimeDialogView);
        mDateTimeDialog.show();
    }

    /**
     * Uses the displayed origin title rather than the raw address, adding city and state when
     * present. A scheduled request gets a message with date and time; an immediate one gets a
     * message without them. Locale.US keeps the date and time digits Western.
     */
    private void confirmCall() {
        List<String> originAddressList = new ArrayList<>();
        if (!LangUtil.isNullOrEmpty(request.getAddress())) {
            originAddressList.add(originTitleTextView.getText().toString());
        }
        if (!LangUtil.isNullOrEmpty(request.getCity())) {
            originAddressList.add(request.getCity());
        }
        if (!LangUtil.isNullOrEmpty(request.getState())) {
            originAddressList.add(request.getState());
        }
        String originAddress = TextUtils.join(", ", originAddressList);
        String vehicleTypeName = getVehicleTypeName();
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM", Locale.US);
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm", Locale.US);
        String confirmationMsg = request.getDate() != null
                ? String.format(
                    getResources().getString(R.string.request_schedule_confirmation),
                    vehicleTypeName, sdfDate.format(request.getDate()), sdfTime.format(request.getDate()), originAddress)
                : String.format(
                    getResources().getString(R.string.request_confirmation),
                    vehicleTypeName, originAddress);
        confirmationMsg += "\n\n" + getResources().getString(R.string.request_warning);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.attention));
        builder.setMessage(confirmationMsg);
        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                callTaxi();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Uses the special-taxi label when it is selected and, lower-cased with accents removed,
     * contains "taxi"; "Moto Táxi" qualifies. Otherwise the generic taxi string is used.
     */
    private String getVehicleTypeName() {
        return request.isTaxiEspecial()
                && StringUtils.removeAccents(config.getTaxiEspecial()).toLowerCase().contains("taxi")
                ? config.getTaxiEspecial() : getString(R.string.taxi);
    }

    /**
     * Copies the displayed origin and typed reference into the request just before sending. The
     * progress dialog cannot be cancelled, and both callbacks dismiss it. A "yes" to a server
     * question calls this again with the answer set.
     */
    final void callTaxi() {
        request.setAddress(originTitleTextView.getText().toString());
        request.setReference(referenceEditText.getText().toString());

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.call_taxi_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
        TaxifoneServiceClientFactory.create().call(this.request, new OriginalServiceResultHandler() {
            @Override
            public void onSucess(Object result) {
                progressDialog.dismiss();
                CallTaxiResponse response = (CallTaxiResponse) result;
                // An authentication error sends the user to login and closes the host activity.
                if (response.isStatusAuthenticationError()) {
                    Activity activity = getActivity();
                    Toast.makeText(activity, R.string.auth_error_log_in_again, Toast.LENGTH_SHORT).show();
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                } else if ("3".equals(response.getStatus())) {
                    new AlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setTitle(R.string.attention)
                            .setMessage(response.getQuestion())
                            .setPositiveButton(R.string.yes,
                                    (dialog, which) -> {
                                        request.setAnswer("yes");
                                        callTaxi();
                                    }
                            )
                            .setNegativeButton(R.string.no, null).show();
                } else if ("1".equals(response.getStatus())) {
                    TaxifoneClientApplication.State.NewRequest.cleanData = true;
                    if (request.getDate() == null) {
                        if (LangUtil.isNullOrEmpty(response.getObs())) {
                            getActivity().finish();
                            new ApplicationNavigator(getActivity()).showCallStatusScreen();
                        } else {
                            showCallTaxiObs(response.getObs());
                        }
                    } else {
                        final ConfigResponse configResponse = PreferencesUtils
                                .getObject("config", ConfigResponse.class);
                        configResponse.setQtdePedidosAgendados(
                                Integer.valueOf(
                                        Integer.valueOf(configResponse.getQtdePedidosAgendadosAsInt()) + 1)
                                        .toString());
                        PreferencesUtils.setObject("config", configResponse);
                        String successMessage =
                                String.format(getResources()
                                            .getString(R.string.request_schedule_code),
                                        response.getCode(),
                                        response.getObs());
                        new AlertDialog.Builder(getActivity())
                                .setCancelable(false)
                                .setTitle(R.string.request_schedule_success)
                                .setMessage(successMessage)
                                .setPositiveButton(android.R.string.ok,
                                        (dialog, which) -> {
                                            dialog.dismiss();
                                            getActivity().finish();
                                        }).show();
                    }

                    // stored payment type
                    if (request.getRequestType().equals("empresa")) {
                        Preferences.setLastPaymentTypeCompany(
                                request.getPayment());
                    } else if (request.getRequestType()
                            .equals("particular")) {
                        Preferences.setLastPaymentTypeParticular(
                                request.getPayment());
                    }
                    if (CallTaxiPaymentActivity.isPaymentCreditCard(request.getPayment())
                            && request.getCreditCard() != null) {
                        Preferences.setLastPaymentCreditCard(request.getCreditCard());
                        Preferences.setLastPaymentCreditCardOption(request.getCreditCardOption());
                    }
                } else {
                    // Any other status shows the server's error value inside the localized error
                    // text.
                    final String failWithCode = String.format(getResources().getString(R.string.request_error), response.getError());
                    AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention), failWithCode, "OK");
                }
            }

            @Override
            public void onFailure(String message) {
                // Transport failure: the message from the client is ignored in favour of a generic
                // unavailable notice.
                progressDialog.dismiss();
                AppUtils.showSimpleDialog(getActivity(), getResources().getString(R.string.attention),
                        getResources().getString(R.string.msg_service_unavailable), "OK");
            }
        });
    }

    /**
     * Empty, so back navigation is left to the host activity's default handling.
     */
    public void onBackPressed() {
        // nothing to do here
    }

    /**
     * Requires the host to be a CallTaxiActivity, whose config tracking is stopped before the note
     * appears. OK closes the host and opens the call status screen.
     */
    final void showCallTaxiObs(String obs) {
        ((CallTaxiActivity) getActivity()).stopTrackingConfig();
        new AlertDialog.Builder(getActivity())
            .setCancelable(false)
                .setTitle(R.string.attention)
            .setMessage(obs)
            .setPositiveButton(R.string.ok,
                    (dialog, which) -> {
                        getActivity().finish();
                        new ApplicationNavigator(getActivity()).showCallStatusScreen();
                    }).show();
    }
}
