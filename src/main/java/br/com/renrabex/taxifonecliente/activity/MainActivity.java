package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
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
    }
}
