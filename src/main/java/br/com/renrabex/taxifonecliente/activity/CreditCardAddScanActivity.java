/*
 * Lets the user enter a credit card by typing it or by scanning it with card.io, then checks the
 * card and saves it. Each edit of the number field rebuilds the shared creditCardValidator, which
 * supplies the brand label, the maximum digit count and the accepted-brand check used on save. A
 * scan feeds its number back through that same field. The save button stays disabled until a CPF
 * reaches its full masked length or a passport is typed. On save the fields are checked in a fixed
 * order, and the first failure is shown in an alert. A valid card is stored through
 * CreditCardRepository and returned to the caller under EXTRA_OUT_CREDIT_CARD.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;
import br.com.renrabex.taxifonecliente.util.BrazilUtils;
import br.com.renrabex.taxifonecliente.util.CreditCardValidator;
import br.com.renrabex.taxifonecliente.util.DateUtil;
import br.com.renrabex.taxifonecliente.util.MaskEditTextChangedListener;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.util.UiUtils;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreditCardAddScanActivity extends ConfigTrackingActivity {

    private static final String TAG = CreditCardAddScanActivity.class.getSimpleName();
    /**
     * Result extra key under which the saved CreditCardValues goes back to the calling activity.
     */
    public static final String EXTRA_OUT_CREDIT_CARD = "extraOutCreditCard";
    private Toolbar toolbar;

    /**
     * Both request codes are 0 but do not clash: the permission code comes back through
     * onRequestPermissionsResult, the scan code through onActivityResult.
     */
    private static final int PERMISSION_REQUEST_ACCESS_CAMERA = 0x00;
    private static final int REQUEST_CODE_SCAN_CARD = 0x00;
    private TextView ccardTypeTextView;
    private EditText ccardNumberTextField;
    private EditText ccardHolderTextField;
    private EditText ccardCvvTextField;
    private EditText ccardValidityTextField;
    /**
     * Rebuilt by validateCard on every number edit and read on save; it is null until the number
     * field first changes, which is why isCardNumberValid checks for null.
     */
    private CreditCardValidator creditCardValidator;
    private EditText ccardCpfTextField;
    private EditText ccardPassportTextField;
    private RadioButton cpfRadioButton;
    private RadioButton passportRadioButton;
    private Button saveButton;
    private TextView cvvMessageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.credit_card_add_scan_activity);

        toolbar = findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // In debuggable builds the validator's self tests run each time this screen is created.
        if(TaxifoneClientApplication.isDebuggable())
            CreditCardValidator.runAllTests();

        ccardNumberTextField = findViewById(R.id.ccardNumberTextField);
        // Groups digits in fours; the watcher below calls this mask only when the digit count is
        // within the brand's limit.
        final MaskEditTextChangedListener numberMask = new MaskEditTextChangedListener("#### #### #### #### ####", ccardNumberTextField);
        ccardNumberTextField.addTextChangedListener(new TextWatcher() {
            // Set just before this watcher writes truncated text itself, so the nested
            // onTextChanged that setText triggers is skipped once and resets the flag, without
            // re-running the mask or validateCard.
            private boolean isUpdating;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (isUpdating) {
                    isUpdating = false;
                    return;
                }

                // The mask inserts spaces, so they are stripped before the brand is detected and
                // the digits are counted.
                String cardNumber = s.toString().replaceAll(" ", "");
                validateCard(cardNumber);

                // Obtém a quantidade de dígitos máxima que um número de cartão pode ter
                int numberMaxLength = creditCardValidator.getNumberMaxLength();

                // A maximum of 0 skips truncation, so the mask is applied as usual.
                if (numberMaxLength != 0 && cardNumber.length() > numberMaxLength) {

                    // Example: with a maximum of 16 and 17 digits shown as "1111 1111 1111 1111 1"
                    // (21 characters), sizeDiff is 1 and the text is cut to its first 20
                    // characters, which drops the extra digit.
                    int sizeDiff = cardNumber.length() - numberMaxLength;

                    String newStr = s.toString().substring(0, s.length() - sizeDiff);
                    isUpdating = true;
                    ccardNumberTextField.setText(newStr);
                    // Puts the cursor back at the end of the shortened text.
                    ccardNumberTextField.setSelection(newStr.length());
                } else
                    numberMask.onTextChanged(s, start, before, count);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        ccardTypeTextView = findViewById(R.id.ccardTypeTextView);
        ccardTypeTextView.setText("");

        findViewById(R.id.scanYourCardButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Activity activity = CreditCardAddScanActivity.this;

                // When the permission is already granted the scan starts at once; otherwise it
                // starts from onRequestPermissionsResult only if the user grants it.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {

                    scanCard();

                } else {

                    // O resultado do pedido chega em onRequestPermissionsResult
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSION_REQUEST_ACCESS_CAMERA);
                }
            }
        });

        ccardValidityTextField = findViewById(R.id.ccardValidityTextField);
        // The " / " separator in this mask must match both the split in the save handler and the
        // "MM / yy" pattern in isValidityValid.
        final MaskEditTextChangedListener validityMask = new MaskEditTextChangedListener("## / ##", ccardValidityTextField);
        ccardValidityTextField.addTextChangedListener(validityMask);

        ccardCvvTextField = findViewById(R.id.ccardCvvTextField);
        final MaskEditTextChangedListener cvvMask = new MaskEditTextChangedListener("####", ccardCvvTextField);
        // The mask is wrapped rather than added directly so that the helper text under the field
        // can be refreshed after each change.
        ccardCvvTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                cvvMask.onTextChanged(s, start, count, after);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the helper string followed by the digits typed so far.
                cvvMessageTextView.setText(getResources().getString(R.string.following_digits) + s.toString());
            }
        });


        ccardHolderTextField = findViewById(R.id.ccardHolderTextField);
        cpfRadioButton = findViewById(R.id.cpfRadioButton);
        // These lambdas use the CPF and passport fields that are assigned further down; this works
        // because they only run on a click, after onCreate has finished. Switching type empties
        // the other document field, and that clear fires the field's watcher, which disables the
        // save button until the new document is entered.
        cpfRadioButton.setOnClickListener((v -> {
            ccardCpfTextField.setVisibility(View.VISIBLE);
            ccardPassportTextField.setVisibility(View.GONE);
            ccardCpfTextField.requestFocus();
            ccardPassportTextField.setText("");
        }));

        passportRadioButton = findViewById(R.id.passportRadioButton);
        passportRadioButton.setOnClickListener((v -> {
            ccardCpfTextField.setVisibility(View.GONE);
            ccardPassportTextField.setVisibility(View.VISIBLE);
            ccardCpfTextField.setText("");
            ccardPassportTextField.requestFocus();
        }));

        ccardCpfTextField = findViewById(R.id.ccardCpfTextField);
        // Both document fields start hidden until a document type is chosen.
        ccardCpfTextField.setVisibility(View.GONE);
        // A full CPF fills this mask to 14 characters, 11 digits plus two dots and a dash, which
        // is the length that the checks below compare against.
        final MaskEditTextChangedListener cpfMask = new MaskEditTextChangedListener("###.###.###-##", ccardCpfTextField);
        ccardCpfTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cpfMask.onTextChanged(s, start, before, count);

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Only a complete masked CPF enables saving; shorter text, including the empty
                // text left by switching type, disables it.
                if (s.toString().length() == 14) {
                    UiUtils.hideKeyboard(CreditCardAddScanActivity.this);
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }

            }
        });

        ccardPassportTextField = findViewById(R.id.ccardPassportTextField);
        ccardPassportTextField.setVisibility(View.GONE);
        // Any non-empty passport text enables saving, and clearing the field disables it again.
        ccardPassportTextField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (!s.toString().isEmpty()) {
                    saveButton.setEnabled(true);
                } else {
                    saveButton.setEnabled(false);
                }
            }
        });

        saveButton = findViewById(R.id.saveButton);
        // Starts disabled, and only the CPF and passport watchers enable it, so a document must be
        // entered before any other field is checked.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Obtém lista de bandeiras aceitas (passado pela Config)
                ConfigResponse configResponse = PreferencesUtils.getObject("config", ConfigResponse.class);
                List<String> bandeirasList = configResponse.getBandeirasCCred();

                // Checks run in this order and stop at the first failure: brand detected from the
                // number, expiry, holder name, document, accepted brand. Each failure shows one
                // alert and keeps the screen open.
                if (!isCardNumberValid()) {

                    new AlertDialog.Builder(CreditCardAddScanActivity.this)
                            .setTitle(R.string.attention)
                            .setMessage(R.string.ccard_number_invalid)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                } else if (!isValidityValid()) {

                    new AlertDialog.Builder(CreditCardAddScanActivity.this)
                            .setTitle(R.string.attention)
                            .setMessage(R.string.Invalid_validity)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                } else if (ccardHolderTextField.getText().toString().trim().length() == 0) {

                    new AlertDialog.Builder(CreditCardAddScanActivity.this)
                            .setTitle(R.string.attention)
                            .setMessage(R.string.field_name_impress_needed)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();

                } else if (cpfRadioButton.isChecked() || passportRadioButton.isChecked()) {

                    // A CPF must both be fully typed (14 characters) and pass BrazilUtils.isCPF.
                    if (cpfRadioButton.isChecked() && (ccardCpfTextField.getText().toString().length() != 14
                            || !BrazilUtils.isCPF(ccardCpfTextField.getText().toString()))) {

                        new AlertDialog.Builder(CreditCardAddScanActivity.this)
                                .setTitle(R.string.attention)
                                .setMessage(R.string.invalid_cpf)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    } else if (passportRadioButton.isChecked() && StringUtils.isNullOrEmpty(ccardPassportTextField.getText())) {

                        new AlertDialog.Builder(CreditCardAddScanActivity.this)
                                .setTitle(R.string.attention)
                                .setMessage(R.string.invalid_passport)
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    } else if (!creditCardValidator.validateCardFlag(bandeirasList)) {

                        // Builds a readable list of accepted brands. For [A, B, C] it appends "
                        // A", then ", B", then a space plus the last-item string formatted with C;
                        // with a single brand only " A" is added.
                        StringBuilder sb = new StringBuilder(getString(R.string.ccard_flag_accepted));

                        for (int i = 0; i < bandeirasList.size(); i++) {

                            if (i == 0) {

                                sb.append(" ");
                                sb.append(bandeirasList.get(0));
                            } else if (i == bandeirasList.size() - 1) {

                                sb.append(" " + String.format(getString(R.string.ccard_message_last_item_on_networklist), bandeirasList.get(i)));
                            } else {

                                sb.append(", ");
                                sb.append(bandeirasList.get(i));
                            }
                        }

                        new AlertDialog.Builder(CreditCardAddScanActivity.this)
                                .setTitle(R.string.attention)
                                .setMessage(sb.toString())
                                .setPositiveButton(android.R.string.ok, null)
                                .show();
                    } else {

                        // The number is stored as bare digits, and its last four digits form the
                        // alias; digits ending in 4321 give the brand name, a space and 4321.
                        String ccardNumberFormated = ccardNumberTextField.getText().toString().replaceAll(" ", "").trim();

                        // obtem apenas os últimos 4 dígitos
                        String lastFourDigits = ccardNumberFormated.substring(ccardNumberFormated.length() -4, ccardNumberFormated.length());

                        CreditCardValues creditCard = new CreditCardValues();
                        creditCard.setAlias(creditCardValidator.getType() + " " + lastFourDigits);
                        creditCard.setNetwork(creditCardValidator.getType());
                        creditCard.setHolderName(ccardHolderTextField.getText().toString());
                        // Both document values are stored; the radio handlers have already emptied
                        // the one that was not chosen.
                        creditCard.setHolderCpf(ccardCpfTextField.getText().toString());
                        creditCard.setHolderPassport(ccardPassportTextField.getText().toString());
                        creditCard.setNumber(ccardNumberFormated);


                        // Validade
                        String datas[] = ccardValidityTextField.getText().toString().split(" / ");
                        // The masked text "mm / yy" is split on " / " and rejoined as "mm/yy";
                        // isValidityValid has already confirmed that it parses with that
                        // separator.
                        creditCard.setExpirationDate(datas[0] + "/" + datas[1]);
                        creditCard.setSecurityCode(ccardCvvTextField.getText().toString().trim());

                        // The card is saved locally first, and the same object is then passed back
                        // to the caller with RESULT_OK.
                        new CreditCardRepository().save(creditCard);

                        // Retorna o resultado da activity para a anterior
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra(EXTRA_OUT_CREDIT_CARD, creditCard);
                        setResult(Activity.RESULT_OK, returnIntent);

                        finish();
                    }
                } else {


                    // Reached when neither document type is selected; it shows the same alert as
                    // an empty passport.
                    new AlertDialog.Builder(CreditCardAddScanActivity.this)
                            .setTitle(R.string.attention)
                            .setMessage(R.string.invalid_passport)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        });

        // Looked up last; the CVV watcher reads this view only when the CVV text changes, which
        // happens after onCreate.
        cvvMessageTextView = findViewById(R.id.cvvMessageTextView);
    }

    /**
     * Opens card.io without its logo and with manual entry and the confirmation screen turned off,
     * so a scan returns straight to onActivityResult.
     */
    private void scanCard() {

        Intent scanIntent = new Intent(CreditCardAddScanActivity.this, CardIOActivity.class);
        scanIntent.putExtra(CardIOActivity.EXTRA_USE_CARDIO_LOGO, false);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, true);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, true);
        startActivityForResult(scanIntent, REQUEST_CODE_SCAN_CARD);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the camera request is handled. If it is denied nothing happens, and the card must
        // be typed by hand.
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCESS_CAMERA: {

                // Se o request é cancelado será retornado um array vazio.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permissão concedida, inicia o scan do cartão
                    scanCard();
                }

            }

        }
    }

    private boolean isCardNumberValid() {

        // A number counts as valid when a validator exists and reports a non-empty type.
        return creditCardValidator != null && creditCardValidator.getType().length() > 0;
    }

    /**
     * A card is treated as valid through the last moment of its expiry month, compared with the
     * current time. Text that does not parse strictly as "MM / yy", such as month 13, counts as
     * invalid.
     */
    private boolean isValidityValid() {

        try {

            SimpleDateFormat sdf = new SimpleDateFormat("MM / yy");
            sdf.setLenient(false);
            Date date = sdf.parse(this.ccardValidityTextField.getText().toString());
            Date lastMonth = DateUtil.lastMomentOfMonth(date);
            return lastMonth.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Ignores other request codes and any return that carries no scan result.
        if (requestCode != REQUEST_CODE_SCAN_CARD || intent == null
                || !intent.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT))
            return;

        CreditCard creditCard = intent.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);

        // This local validator only sets the brand label. Setting the number text below fires the
        // number watcher, which rebuilds the shared validator that the save handler uses.
        CreditCardValidator creditCardValidator = new CreditCardValidator(creditCard.cardNumber);
        creditCardValidator.validate();

        ccardTypeTextView.setText(creditCardValidator.getType());
        ccardNumberTextField.setText(creditCard.cardNumber);

        // A month or year of 0 means card.io did not read the expiry, so the field is left as it
        // is. %02d pads month 3 to "03" so the text fits the mask; card.io's four-digit year keeps its
        // last two digits, as "MM / yy" reads them.
        if (creditCard.expiryMonth != 0 && creditCard.expiryYear != 0)
            ccardValidityTextField.setText(String.format("%02d / %02d", creditCard.expiryMonth, creditCard.expiryYear % 100));

        // Focus no campo validade se possível
        if (ccardValidityTextField.requestFocus())
            UiUtils.showKeyboard(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        final int id = item.getItemId();

        // The toolbar's up arrow just closes the screen; no result is set, so the caller receives
        // RESULT_CANCELED.
        if (id == android.R.id.home) {

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on every number edit, so the shared validator always matches the current digits and
     * the brand label updates as the user types.
     */
    private void validateCard(String cardNumber) {

        creditCardValidator = new CreditCardValidator(cardNumber);
        creditCardValidator.validate();

        ccardTypeTextView.setText(creditCardValidator.getType());
    }
}
