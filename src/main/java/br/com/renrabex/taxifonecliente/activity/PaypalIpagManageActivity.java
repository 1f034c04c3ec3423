package br.com.renrabex.taxifonecliente.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the PayPal iPag screens (billing, not in this build): see PaypalSetupActivity.
 */
public class PaypalIpagManageActivity extends PaypalSetupActivity {

    /**
     * The screen that asks for the CPF iPag payments need.
     */
    public static Intent returnCpfIntent(Context context) {
        return new Intent(context, PaypalIpagManageActivity.class);
    }
}
