package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.view.CallTaxiFragment;

/**
 * Hosts the call form. The origin, destination, reference, request type, price and call button
 * are the activity's views, which CallTaxiFragment finds through it.
 */
public class CallTaxiActivity extends ToolbarActivity {

    private CallTaxiFragment callTaxiFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.call_taxi_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callTaxiFragment = (CallTaxiFragment) getSupportFragmentManager().findFragmentById(R.id.callTaxiFragmentContainer);
        if (callTaxiFragment == null) {
            callTaxiFragment = new CallTaxiFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.callTaxiFragmentContainer, callTaxiFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        callTaxiFragment.onBackPressed();
        super.onBackPressed();
    }
}
