package br.com.renrabex.taxifonecliente.activity;

/**
 * Stand-in for the PayPal manage screen (billing, not in this build): see PaypalSetupActivity.
 */
public class PaypalManageActivity extends PaypalSetupActivity {
}
