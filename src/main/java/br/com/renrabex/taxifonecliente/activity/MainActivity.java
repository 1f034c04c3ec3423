package br.com.renrabex.taxifonecliente.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.drawer.NavigationDrawerFragment;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.view.MapFragment;

/**
 * The launcher: the map with the navigation drawer. With no stored account (or config) it sends
 * the user to the login first.
 */
public class MainActivity extends ConfigTrackingActivity {

    private static final int PERMISSION_REQUEST_LOCATION = 0x00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (PreferencesUtils.getObject("account", LoginRequest.class) == null || Preferences.getConfigResponse() == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.main_activity);
        Toolbar toolbar = findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.mapContainer, new MapFragment(), MapFragment.TAG)
                    .commit();
        }

        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigationDrawer);
        drawerFragment.setup(R.id.navigationDrawer, (DrawerLayout) findViewById(R.id.drawerLayout), toolbar);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // O resultado do pedido chega em onRequestPermissionsResult
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denied, the map finds no location and stays where it is.
        if (requestCode == PERMISSION_REQUEST_LOCATION) {
            ((MapFragment) getSupportFragmentManager().findFragmentByTag(MapFragment.TAG)).showLocation();
        }
    }
}
