/*
 * Screen that lets the user choose an address from tabs in a ViewPager. onCreate reads a base
 * address and position from the Intent, and the saved ConfigResponse decides which tabs appear.
 * The tabs always include "around" and favorites, plus an optional points-of-interest tab. Airport
 * and bus station tabs are added only when a venue client ID is configured. Each tab is a
 * PageProvider that pairs a title with a supplier, and SectionsPagerAdapter calls that supplier to
 * build the fragment only when the pager asks for that position. The list must be complete before
 * the adapter is attached.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.location.Address;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.fragment.AddressPlaceSearchFragment;
import br.com.renrabex.taxifonecliente.fragment.AddressSearchFragment;
import br.com.renrabex.taxifonecliente.fragment.FavoriteListFragment;
import br.com.renrabex.taxifonecliente.fragment.PointOfInterestListFragment;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.annimon.stream.function.Supplier;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AddressSearchActivity extends AppCompatActivity {

    /**
     * Intent extra keys; the two input extras are read as Parcelables in onCreate.
     */
    public static String EXTRA_IN_BASE_ADDRESS = "EXTRA_IN_BASE_ADDRESS";
    public static String EXTRA_IN_BASE_LATLNG = "EXTRA_IN_BASE_LATLNG";
    public static String EXTRA_OUT_ADDRESS = "EXTRA_OUT_ADDRESS";

    /**
     * Category IDs appended to the venue search query of the bus station tab and, by default, the
     * airport tab.
     */
    private final static String FOURSQUARE_CATEGORY_ID_BUS_TERMINAL = "4bf58dd8d48988d1fe931735";
    private final static String FOURSQUARE_CATEGORY_ID_AIRPORT = "4bf58dd8d48988d1ed931735";

    SectionsPagerAdapter sectionsPagerAdapter;
    Toolbar toolbar;

    private Address baseAddress;
    private LatLng baseLatLng;

    /**
     * Ordered tab list: entry i supplies the title and fragment of tab i.
     */
    private List<PageProvider> pageProviders;

    private ConfigResponse config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_search_activity);

        toolbar = findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabStrip = findViewById(R.id.tabStrip);
        // Linked before the adapter exists; the tabs are built from getPageTitle once setAdapter
        // runs at the end of onCreate.
        tabStrip.setupWithViewPager(viewPager);

        // Either extra is null if the caller omitted it; both are passed unchanged to the search
        // fragments.
        baseAddress = getIntent().getParcelableExtra(EXTRA_IN_BASE_ADDRESS);
        baseLatLng = getIntent().getParcelableExtra(EXTRA_IN_BASE_LATLNG);
        config = Preferences.getConfigResponse();

        pageProviders = new ArrayList<PageProvider>();

        // Only the client ID changes the tab count. For example, with a client ID and pointsName
        // "Hotels" the tabs are around, favorites, Hotels, airport and bus station; without an ID,
        // only the first three.
        if (StringUtils.isNullOrEmpty(config.getFoursquareClientId())) {
            if (config.isAddressAutocomplete()) {
                // autocomplete chooses the place-search fragment; otherwise the plain address
                // search is used. The lambda reads baseAddress and baseLatLng only when the
                // fragment is created.
                pageProviders.add(new PageProvider(getString(R.string.around), () -> AddressPlaceSearchFragment.newInstance(baseAddress, baseLatLng, null, false)));
            } else {
                pageProviders.add(new PageProvider(getString(R.string.around), () -> AddressSearchFragment.newInstance(baseAddress, baseLatLng, null, false)));
            }

            pageProviders.add(new PageProvider(getString(R.string.favorites), () -> FavoriteListFragment.newInstance()));
            if (!StringUtils.isNullOrEmpty(config.getPointsName())) {
                pageProviders.add(new PageProvider(config.getPointsName(), () -> PointOfInterestListFragment.newInstance()));
            }
        } else {
            if (config.isAddressAutocomplete()) {
                pageProviders.add(new PageProvider(getString(R.string.around), () -> AddressPlaceSearchFragment.newInstance(baseAddress, baseLatLng, null, false)));
            } else {
                pageProviders.add(new PageProvider(getString(R.string.around), () -> AddressSearchFragment.newInstance(baseAddress, baseLatLng, null, false)));
            }
            pageProviders.add(new PageProvider(getString(R.string.favorites), () -> FavoriteListFragment.newInstance()));
            if (!StringUtils.isNullOrEmpty(config.getPointsName())) {
                pageProviders.add(new PageProvider(config.getPointsName(), () -> PointOfInterestListFragment.newInstance()));
            }

            pageProviders.add(new PageProvider(getString(R.string.airport), () -> {
                // A resource flag picks which category ID the airport query uses; both variants
                // search for "aeroporto".
                if (getResources().getBoolean(R.bool.foursquare_use_airport_terminal)) {
                    return AddressSearchFragment.newInstance(baseAddress, baseLatLng, "&categoryId=" + "4bf58dd8d48988d1f0931735" + "&query=aeroporto", true);
                } else {
                    return AddressSearchFragment.newInstance(baseAddress, baseLatLng, "&categoryId=" + FOURSQUARE_CATEGORY_ID_AIRPORT + "&query=aeroporto", true);
                }
            }));

            pageProviders.add(new PageProvider(getString(R.string.bus_station), () -> AddressSearchFragment.newInstance(baseAddress, baseLatLng, "&categoryId=" + FOURSQUARE_CATEGORY_ID_BUS_TERMINAL + "&query=terminal", true)));
        }

        // Attached last so that getCount and getPageTitle see the finished list.
        viewPager.setAdapter(sectionsPagerAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home item is the toolbar up arrow. No result is set here, so the caller gets
        // RESULT_CANCELED.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private ConfigResponse getConfig() {
        // Reloads from preferences only if config is still null.
        if (config == null) {
            config = Preferences.getConfigResponse();
        }

        return config;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return pageProviders.size() > position ? pageProviders.get(position).createFragment.get() : null;
        }

        @Override
        public int getCount() {
            return pageProviders.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageProviders.size() > position ? pageProviders.get(position).pageTitle : null;
        }
    }

    private static class PageProvider {
        Supplier<Fragment> createFragment;
        String pageTitle;

        public PageProvider(String pageTitle, Supplier<Fragment> createFragment) {
            this.pageTitle = pageTitle;
            this.createFragment = createFragment;
        }
    }
}
