package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import br.com.renrabex.taxifonecliente.R;

/**
 * Stand-in for the PayPal set-up screen: PayPal is billing, which this build does not include. It
 * says so and finishes with RESULT_CANCELED. The other PayPal screens extend it.
 */
public class PaypalSetupActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.paypal_not_available, Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }
}
