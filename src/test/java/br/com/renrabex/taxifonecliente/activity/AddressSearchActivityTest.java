/*
 * Drives AddressSearchActivity through its tabs and checks the Address it returns as its result.
 * Every test logs in first, after AppTest's own @Before has started the server, since JUnit runs
 * superclass @Before methods before the subclass's. open builds a new activity on each call, so a
 * changeConfig made before it takes effect. tab, rows and picked form the usual path: show a tab,
 * poll its list until results arrive, then click a row and read the result intent.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.repository.FavoriteAddressRepository;
import br.com.renrabex.taxifonecliente.valueobject.TaxifoneAddress;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddressSearchActivityTest extends AppTest {

    /**
     * Position sent as the search's base; results are expected near it.
     */
    private static final LatLng BASE = new LatLng(-25.43, -49.27);

    @Before
    public void logInFirst() {
        logIn(USER, PASSWORD);
    }

    private static AddressSearchActivity open() {
        Intent intent = new Intent().putExtra(AddressSearchActivity.EXTRA_IN_BASE_LATLNG, BASE);
        intent.setClassName("br.com.renrabex.taxifonecliente", AddressSearchActivity.class.getName());
        return Robolectric.buildActivity(AddressSearchActivity.class, intent).setup().get();
    }

    /** The tab's list, once the tab is shown. */
    private static ListView tab(AddressSearchActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Selecting a page and then idling the main looper once lets the pager create that page's
        // fragment.
        pager.setCurrentItem(position);
        waitUntil(() -> true);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
        // how the page fragment is found.
        Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
        return page.getView().findViewById(R.id.listView);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Gives an empty list while the adapter is unset, so waitUntil can poll before results
        // arrive.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) rows.add(list.getAdapter().getItem(i).toString());
        return rows;
    }

    private static Address picked(AddressSearchActivity activity, ListView list, int position) {
        // Clicking a row must finish the activity with RESULT_OK and the address in
        // EXTRA_OUT_ADDRESS.
        list.performItemClick(null, position, position);
        waitUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getParcelableExtra(AddressSearchActivity.EXTRA_OUT_ADDRESS);
    }

    private static List<String> titles(AddressSearchActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) titles.add(pager.getAdapter().getPageTitle(i).toString());
        return titles;
    }

    @Test
    public void tabsFollowTheFoursquareClientIdAndThePointsName() {
        // With the full config there are five tabs; removing both keys leaves only the first two.
        assertEquals("[Próximos, Favoritos, Pontos, Aeroporto, Rodoviária]", titles(open()).toString());

        changeConfig("foursquareClientId", null);
        changeConfig("pointsName", null);
        assertEquals("[Próximos, Favoritos]", titles(open()).toString());
    }

    @Test
    public void typedSearchNearTheBaseGivesBackThePickedAddress() {
        AddressSearchActivity activity = open();
        ListView list = tab(activity, 0);
        // Snapshot of the keyless geocode counter, so the check below can demand exactly one more
        // call for this search.
        long geocodeCalls = TaxifoneClientApplication.State.geocodeWithoutKeyCalls;
        ((EditText) ((android.view.View) list.getParent()).findViewById(R.id.searchEditText)).setText("xv de novembro");
        ((android.view.View) list.getParent()).findViewById(R.id.searchButton).performClick();
        // Two results are expected for this query; the first is picked.
        waitUntil(() -> rows(list).size() == 2);

        Address address = picked(activity, list, 0);
        assertEquals("Hotel Central", address.getFeatureName());
        assertEquals("Rua XV de Novembro", address.getThoroughfare());
        assertEquals("500", address.getSubThoroughfare());
        assertEquals("Curitiba", address.getSubAdminArea());
        // A delta of 0 demands the exact latitude.
        assertEquals(-25.431, address.getLatitude(), 0);
        assertEquals(geocodeCalls + 1, TaxifoneClientApplication.State.geocodeWithoutKeyCalls);
    }

    @Test
    public void airportTabListsOnlyTheAirportsNearTheBase() {
        // Position 3 is the Aeroporto tab in the title order checked above.
        ListView list = tab(open(), 3);
        waitUntil(() -> !rows(list).isEmpty());

        // Exactly two airports, in this order, must be listed.
        assertEquals(2, rows(list).size());
        assertEquals("Aeroporto de Bacacheri, Avenida Erasto Gaertner, 2275 - Curitiba, PR", rows(list).get(0));
        assertEquals("Aeroporto Afonso Pena, Avenida Rocha Pombo, s/n - São José dos Pinhais, PR", rows(list).get(1));
    }

    @Test
    public void favoritesTabGivesBackTheFavoriteNameAndReference() {
        TaxifoneAddress favorite = new TaxifoneAddress();
        favorite.setName("Casa");
        favorite.setReference("Portão azul");
        favorite.setStreet("Rua XV de Novembro");
        favorite.setNumber("100");
        // Stored before the activity opens, so the Favoritos tab lists it as its first row; no
        // coordinates are set.
        new FavoriteAddressRepository().addFavorite(favorite);
        AddressSearchActivity activity = open();

        Address address = picked(activity, tab(activity, 1), 0);
        // The favorite's name and reference travel in the Address's extras under these keys, not
        // in its address fields.
        assertEquals("Casa", address.getExtras().getSerializable("EXTRA_FAVORITE_ADDRESS_NAME"));
        assertEquals("Portão azul", address.getExtras().getSerializable("EXTRA_FAVORITE_ADDRESS_REFERENCE"));
        assertEquals("Rua XV de Novembro", address.getThoroughfare());
    }

    @Test
    public void pointOfInterestTabGivesBackThePointAtItsPositionWithItsAddress() {
        AddressSearchActivity activity = open();

        // Position 2 is the Pontos tab; its first row must be the bus station, with its
        // coordinates and street filled in.
        Address address = picked(activity, tab(activity, 2), 0);
        assertEquals("Rodoviária de Curitiba", address.getFeatureName());
        assertEquals(-25.4373, address.getLatitude(), 0);
        assertEquals("Avenida Presidente Affonso Camargo", address.getThoroughfare());
        assertEquals("Curitiba", address.getSubAdminArea());
    }

    @Test
    public void autocompleteGivesBackThePickedPlaceDetails() {
        changeConfig("addressAutocomplete", true);
        AddressSearchActivity activity = open();
        ListView list = tab(activity, 0);
        ((EditText) ((android.view.View) list.getParent()).findViewById(R.id.searchEditText)).setText("shopping");
        // With autocomplete on, typing alone brings results; no search button is clicked.
        waitUntil(() -> rows(list).size() == 1);
        assertEquals("Shopping Estação, Curitiba", rows(list).get(0));

        // Picking the suggestion yields the place's details, street and number, not just its
        // listed name.
        Address address = picked(activity, list, 0);
        assertEquals("Avenida Sete de Setembro", address.getThoroughfare());
        assertEquals("2775", address.getSubThoroughfare());
    }
}
