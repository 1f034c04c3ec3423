package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.view.CallTaxiFragment;

/**
 * Hosts the call form. The origin, destination, reference, request type, price and call button
 * are the activity's views, which CallTaxiFragment finds through it.
 */
public class CallTaxiActivity extends ConfigTrackingActivity {

    private CallTaxiFragment callTaxiFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_taxi_activity);

        Toolbar toolbar = findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
