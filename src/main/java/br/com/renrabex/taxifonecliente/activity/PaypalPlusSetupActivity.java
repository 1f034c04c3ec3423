package br.com.renrabex.taxifonecliente.activity;

/**
 * Stand-in for the PayPal Plus set-up screen (billing, not in this build): see PaypalSetupActivity.
 */
public class PaypalPlusSetupActivity extends PaypalSetupActivity {
}
