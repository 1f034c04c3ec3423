/*
 * Runs the main screen's map: it embeds a web map fragment, keeps the address at the map's centre
 * as the origin plus an optional destination, and opens the address search and the call-taxi
 * screen. Chosen addresses come back from AddressSearchActivity through onActivityResult, told
 * apart by request code, while showAddress sets the origin and the static last position. Taxis
 * refresh in a cycle: startUpdatingRadar asks the page for its centre, the page answers through
 * updateRadarAndScheduleNewExecution, which fetches taxis in the background and schedules the next
 * request 30 s later; onPause or a paused fragment ends the cycle.
 */
package br.com.renrabex.taxifonecliente.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.activity.AddressSearchActivity;
import br.com.renrabex.taxifonecliente.activity.CallTaxiActivity;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;
import br.com.renrabex.taxifonecliente.util.Preferences;

import com.google.android.gms.maps.model.LatLng;

/**
 * The main screen's map: the web map, the address at its centre, the taxis near it, and the
 * buttons that choose origin and destination and call a taxi.
 */
public class MapFragment extends Fragment {

    public static final String TAG = "MapFragment";

    private static final int REQUEST_CODE_ORIGIN = 1;
    private static final int REQUEST_CODE_DESTINATION = 2;
    /**
     * 30 × 1000 = 30000 ms between radar requests.
     */
    private static final long RADAR_INTERVAL_MILLIS = 30 * 1000;

    /**
     * Static, so it is shared by every instance and outlives the fragment; null until showAddress
     * first runs.
     */
    private static LatLng lastLatLng;

    private WebAddressSelectionMapFragment webMap;
    private TextView addressTextView;
    private Address originAddress;
    private Address destinationAddress;
    private final Handler handler = new Handler();
    /**
     * A single Runnable instance, so removeCallbacks(radar) can cancel whichever radar run is
     * pending.
     */
    private final Runnable radar = this::startUpdatingRadar;

    /**
     * The last position the map settled on.
     */
    public static LatLng getLastLatLng() {
        return lastLatLng;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.map_fragment, container, false);
        addressTextView = view.findViewById(R.id.addressTextView);

        // After recreation the child fragment manager restores the map fragment, so it is looked
        // up first; adding a new one unconditionally would stack a second map.
        webMap = (WebAddressSelectionMapFragment) getChildFragmentManager().findFragmentById(R.id.webMapContainer);
        if (webMap == null) {
            // Expects the config to be stored already, since its result is dereferenced straight
            // away.
            webMap = WebAddressSelectionMapFragment.newInstance(Preferences.getConfigResponse().getWebMapType());
            getChildFragmentManager().beginTransaction().replace(R.id.webMapContainer, webMap).commit();
        }

        view.findViewById(R.id.originButton).setOnClickListener(v -> searchAddress(REQUEST_CODE_ORIGIN));
        view.findViewById(R.id.destinationButton).setOnClickListener(v -> searchAddress(REQUEST_CODE_DESTINATION));
        view.findViewById(R.id.callTaxiButton).setOnClickListener(v -> callTaxi());
        return view;
    }

    /**
     * The device's last known location from any enabled provider, or null when there is none or
     * it may not be read.
     */
    public LatLng getLocation() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only enabled providers are asked, in the order returned, and the first with a known
            // location wins.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return new LatLng(location.getLatitude(), location.getLongitude());
                }
            }
        } catch (SecurityException e) {
            // Thrown when location permission is missing; treated like having no location.
            return null;
        }
        return null;
    }

    /**
     * Centres the map on the device's location, when there is one.
     */
    public void showLocation() {
        webMap.showOrigin(getLocation());
    }

    /**
     * Asks the page, from the main thread, for its centre, zoom and radius; the page answers with
     * updateRadar.
     */
    public void startUpdatingRadar() {
        // Dropping any pending delayed run first keeps a single radar cycle going when this is
        // called while one waits.
        handler.removeCallbacks(radar);
        handler.post(webMap::getDataForRadarAndExecute);
    }

    /**
     * Shows the server's taxis within the radius (metres) of the point, then schedules the next
     * update while the screen is shown.
     */
    public void updateRadarAndScheduleNewExecution(int zoom, double latitude, double longitude, double radius) {
        TaxifoneServiceClient.inBackground(() -> TaxifoneServiceClient.get("radar",
                "lat", latitude, "lng", longitude, "raio", radius, "zoom", zoom), taxis -> {
            // If the fragment paused before the answer came, nothing is shown or scheduled, so the
            // cycle stops until startUpdatingRadar is called again.
            if (!isResumed()) {
                return;
            }
            // With null taxis the map keeps what it shows, but the next run is still scheduled.
            if (taxis != null) {
                webMap.showTaxis(taxis);
            }
            handler.removeCallbacks(radar);
            handler.postDelayed(radar, RADAR_INTERVAL_MILLIS);
        });
    }

    /**
     * The address of the map's centre, which becomes the origin.
     */
    public void showAddress(LatLng position, Address address) {
        // Writes the map position into the given Address, changing the caller's object, so the
        // origin carries the map's coordinates.
        address.setLatitude(position.latitude);
        address.setLongitude(position.longitude);
        originAddress = address;
        lastLatLng = position;
        addressTextView.setText(AddressService.format(address));
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(radar);
    }

    private void searchAddress(int requestCode) {
        Intent intent = new Intent(getActivity(), AddressSearchActivity.class);
        intent.putExtra(AddressSearchActivity.EXTRA_IN_BASE_LATLNG, webMap.getCurrentPosition());
        intent.putExtra(AddressSearchActivity.EXTRA_IN_BASE_ADDRESS, originAddress);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search changes nothing, and its data, which may be null, is not read.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Address address = data.getParcelableExtra(AddressSearchActivity.EXTRA_OUT_ADDRESS);
        LatLng position = new LatLng(address.getLatitude(), address.getLongitude());
        if (requestCode == REQUEST_CODE_ORIGIN) {
            // A new origin drops the destination; originAddress itself is not set here.
            destinationAddress = null;
            webMap.showOrigin(position, address);
        } else if (requestCode == REQUEST_CODE_DESTINATION) {
            destinationAddress = address;
            webMap.showOriginAndDestination(webMap.getCurrentPosition(), position);
        }
    }

    private void callTaxi() {
        // There is no origin until showAddress has resolved the map's centre.
        if (originAddress == null) {
            Toast.makeText(getActivity(), R.string.wait_origin, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(getActivity(), CallTaxiActivity.class);
        intent.putExtra(CallTaxiFragment.EXTRA_REQUEST, new CallTaxiRequest());
        intent.putExtra(CallTaxiFragment.EXTRA_ADDRESS, originAddress);
        if (destinationAddress != null) {
            intent.putExtra(CallTaxiFragment.EXTRA_DESTINATION, destinationAddress);
        }
        startActivity(intent);
    }
}
