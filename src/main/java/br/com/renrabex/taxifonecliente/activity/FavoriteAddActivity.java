/*
 * Collects a name and an address for a new favorite and hands both back to the caller. Tapping the
 * address field opens AddressSearchActivity, passing the last map position as its base. The picked
 * Address is kept in a field and shown formatted. Save needs both a name and a picked address; it
 * converts the address with AddressService, attaches the name and returns the result as Gson JSON
 * under EXTRA_FAVORITE_ADDRESS with RESULT_OK.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.util.StringUtils;
import br.com.renrabex.taxifonecliente.valueobject.TaxifoneAddress;
import br.com.renrabex.taxifonecliente.view.MapFragment;

import com.google.gson.Gson;

public class FavoriteAddActivity extends ConfigTrackingActivity {

    public static final String EXTRA_FAVORITE_ADDRESS = "EXTRA_FAVORITE_ADDRESS";
    private Toolbar toolbar;
    private static final int REQUEST_CODE_SEARCH_ADDRESS = 0x00;
    private EditText nameEditText;
    private EditText addressEditText;
    /**
     * Null until an address search returns RESULT_OK; save stops with a prompt while it is null.
     */
    private Address address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.favorite_add_activity);

        toolbar = findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        nameEditText = findViewById(R.id.nameEditText);
        addressEditText = findViewById(R.id.addressEditText);
        addressEditText.setOnClickListener((view) -> {

            Intent intent = new Intent(this, AddressSearchActivity.class);
            intent.putExtra(AddressSearchActivity.EXTRA_IN_BASE_LATLNG, MapFragment.getLastLatLng());
            startActivityForResult(intent, REQUEST_CODE_SEARCH_ADDRESS);
        });

        findViewById(R.id.saveButton).setOnClickListener((view) -> {

            // The name is checked first, so a missing address is reported only once a name is
            // present.
            if(StringUtils.isNullOrEmpty(nameEditText.getText().toString())){
                Toast.makeText(FavoriteAddActivity.this, R.string.name_required, Toast.LENGTH_SHORT).show();
            }

            else if(this.address == null ){
                Toast.makeText(FavoriteAddActivity.this, R.string.select_address, Toast.LENGTH_SHORT).show();
            }else{
                TaxifoneAddress favoriteAddress = AddressService.fromAndroidAddress(this.address);
                favoriteAddress.setName(nameEditText.getText().toString());

                Intent intent = new Intent();
                // The caller receives a JSON string rather than a parcelable, so it has to parse
                // it back into a TaxifoneAddress with Gson.
                intent.putExtra(EXTRA_FAVORITE_ADDRESS, new Gson().toJson(favoriteAddress));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }


        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search leaves any earlier address and its text unchanged.
        if(requestCode == REQUEST_CODE_SEARCH_ADDRESS && resultCode == Activity.RESULT_OK){

            this.address = (Address) data.getExtras().get(AddressSearchActivity.EXTRA_OUT_ADDRESS);
            addressEditText.setText(AddressService.format(this.address));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();

        // The up arrow closes the screen without a result, so no favorite is added.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
