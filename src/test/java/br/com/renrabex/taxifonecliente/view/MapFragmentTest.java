/*
 * Robolectric tests of the map screen, which drives a WebView page through javascript: URLs and
 * hears back through a JavaScript interface object. Before each test the user logs in and
 * MainActivity is built. onPageFinished is then fired by hand, since the shadow WebView loads
 * nothing, and the jsInterface object the fragment registered is kept. Tests call that object as
 * the page would and read the last loaded URL to see which script the fragment sent back. They
 * cover location permission, view rebuilds, reverse geocoding, nearby points, the taxi radar and
 * the addresses handed to the call form.
 */
package br.com.renrabex.taxifonecliente.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.AppTest;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.activity.AddressSearchActivity;
import br.com.renrabex.taxifonecliente.activity.MainActivity;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapFragmentTest extends AppTest {

    private MainActivity main;
    private MapFragment map;
    private WebView webView;
    private WebAddressSelectionMapFragment.JsInterface page;

    /**
     * Logs in, opens the main screen and lets the map page finish loading, as the WebView would.
     */
    @Before
    public void openMap() {
        logIn(USER, PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        map = (MapFragment) main.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG);
        webView = map.getView().findViewById(R.id.mapWebView);
        ShadowWebView shadowWebView = shadowOf(webView);
        // The fragment must first load the bundled page from assets.
        assertEquals("file:///android_asset/selecionar_endereco_google.html", shadowWebView.getLastLoadedUrl());
        shadowWebView.getWebViewClient().onPageFinished(webView, shadowWebView.getLastLoadedUrl());
        page = (WebAddressSelectionMapFragment.JsInterface) shadowWebView.getJavascriptInterface("jsInterface");
    }

    /**
     * Every script the fragment runs goes through loadUrl with a javascript: URL, so the last
     * loaded URL is the last script sent.
     */
    private String lastScript() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void grantedLocationPermissionShowsTheOriginAtTheDeviceLocation() {
        // Once the page has loaded, loadMap gets an array of points that includes the bus
        // terminal, with null as its last argument, before any location is known.
        assertTrue(lastScript(), lastScript().startsWith("javascript:loadMap('android', [{") && lastScript().contains("Rodoviária de Curitiba")
                && lastScript().endsWith("], null)"));
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        page.mapOnLoad();
        waitUntil(() -> true);
        assertTrue(lastScript().startsWith("javascript:loadMap("));

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-25.43);
        location.setLongitude(-49.27);
        // Granting the permission, enabling GPS and setting a last known fix before the permission
        // result is delivered lets the fragment read a location at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        main.onRequestPermissionsResult(0, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("javascript:showOrigin(-25.43, -49.27, false, 16)", lastScript());
    }

    @Test
    public void mapViewBuiltAgainLoadsItsMapAgain() {
        // Detaching and attaching the child map fragment destroys and rebuilds its view, so the
        // WebView is fetched again and its load is finished by hand once more.
        Fragment webMap = map.getChildFragmentManager().findFragmentById(R.id.webMapContainer);
        map.getChildFragmentManager().beginTransaction().detach(webMap).commitNow();
        map.getChildFragmentManager().beginTransaction().attach(webMap).commitNow();
        webView = map.getView().findViewById(R.id.mapWebView);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());

        assertTrue(lastScript(), lastScript().startsWith("javascript:loadMap('android', "));
    }

    @Test
    public void reportedPositionShowsTheAddressThereAndAsksForTheRadarOnTheMainThread() throws Exception {
        page.mapOnLoad();
        // the page calls from its own thread
        Thread bridge = new Thread(() -> page.setCurrentPosition("(-25.4291,-49.2712)"));
        bridge.start();
        bridge.join();
        // Just after the bridge thread returns, no radar script has been sent, so that work must
        // be queued for the main thread instead of running on the caller's thread.
        assertFalse(lastScript().contains("Radar"));

        TextView address = map.getView().findViewById(R.id.addressTextView);
        waitUntil(() -> address.getText().toString().startsWith("Praça"));
        assertEquals("Praça Tiradentes, 1 - Centro, Curitiba, PR", address.getText().toString());
        // The reported position is also kept as the static last LatLng, which the origin button
        // later passes on.
        assertEquals(-25.4291, MapFragment.getLastLatLng().latitude, 0);
        assertEquals("javascript:getDataForRadarAndExecute()", lastScript());
    }

    @Test
    public void positionNearAPointOfInterestMovesTheMapOntoIt() {
        page.mapOnLoad();
        page.setCurrentPosition("(-25.4375,-49.2573)");
        waitUntil(() -> true);

        // A position near a point of interest moves the origin onto it (-25.4375,-49.2573 becomes
        // -25.4373,-49.2572), and no geocode request is made.
        assertEquals("javascript:showOrigin(-25.4373, -49.2572, false, 16)", lastScript());
        assertTrue(server.getRequests().stream().noneMatch(request -> request.contains("geocode")));
    }

    @Test
    public void radarShowsTheTaxisInsideTheRadius() {
        // The radar handler keeps taxis whose great-circle distance is at most the raio parameter,
        // so T01 and T02 must appear and T03 must not.
        page.updateRadar(16, -25.43, -49.27, 1000);

        waitUntil(() -> lastScript().startsWith("javascript:showTaxis("));
        assertTrue(lastScript().contains("\"T01\"") && lastScript().contains("\"T02\""));
        assertFalse(lastScript().contains("\"T03\""));
    }

    @Test
    public void chosenOriginAndDestinationGoToTheCallForm() {
        page.mapOnLoad();
        page.setCurrentPosition("(-25.4291,-49.2712)");
        waitUntil(() -> MapFragment.getLastLatLng() != null);
        map.getView().findViewById(R.id.originButton).performClick();
        // The origin button passes the last reported position to the address search as its base
        // point.
        assertEquals(-25.4291, ((LatLng) shadowOf(main).peekNextStartedActivityForResult().intent
                .getParcelableExtra(AddressSearchActivity.EXTRA_IN_BASE_LATLNG)).latitude, 0);
        // Answering the search makes the fragment show that address as origin; the page's own
        // position report that follows brings the address line up to date.
        answer(main, Activity.RESULT_OK, new Intent().putExtra(AddressSearchActivity.EXTRA_OUT_ADDRESS,
                address("Hotel Central", "Rua XV de Novembro", "500", -25.431, -49.269)));
        assertEquals("javascript:showOrigin(-25.431, -49.269, false, 16)", lastScript());
        page.setCurrentPosition("(-25.431,-49.269)");
        TextView address = map.getView().findViewById(R.id.addressTextView);
        waitUntil(() -> address.getText().toString().startsWith("Hotel"));

        map.getView().findViewById(R.id.destinationButton).performClick();
        answer(main, Activity.RESULT_OK, new Intent().putExtra(AddressSearchActivity.EXTRA_OUT_ADDRESS,
                address("Shopping Estação", "Avenida Sete de Setembro", "2775", -25.4386, -49.268)));
        // With both points set the fragment draws the route, and the call button passes both
        // addresses as extras.
        assertEquals("javascript:showOriginAndDestination(-25.431, -49.269, -25.4386, -49.268)", lastScript());
        map.getView().findViewById(R.id.callTaxiButton).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals("Rua XV de Novembro", ((Address) call.getParcelableExtra(CallTaxiFragment.EXTRA_ADDRESS)).getThoroughfare());
        assertEquals("Shopping Estação", ((Address) call.getParcelableExtra(CallTaxiFragment.EXTRA_DESTINATION)).getFeatureName());

        // a new origin drops the route on the map, and with it the destination
        map.getView().findViewById(R.id.originButton).performClick();
        answer(main, Activity.RESULT_OK, new Intent().putExtra(AddressSearchActivity.EXTRA_OUT_ADDRESS,
                address("Praça Tiradentes", "Praça Tiradentes", "1", -25.429, -49.2713)));
        map.getView().findViewById(R.id.callTaxiButton).performClick();
        // After a new origin the call intent has no destination extra.
        assertFalse(shadowOf(main).getNextStartedActivity().hasExtra(CallTaxiFragment.EXTRA_DESTINATION));
    }
}
