/*
 * An address tab with two modes, chosen by the ARG_IS_FOURSQUARE argument. In Foursquare mode it
 * hides the search bar and loads venues near the base point at once. Otherwise a tap on the search
 * button geocodes the trimmed text through ReverseGeocodeAndShowAddressTask.geocode, limited to a
 * box around the base point when there is one. Both paths go through the base class's load, so
 * results replace the list and a pick returns the address to AddressSearchActivity.
 */
package br.com.renrabex.taxifonecliente.fragment;

import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.asyncTask.ReverseGeocodeAndShowAddressTask;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.util.Preferences;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Around tab: the typed text searched near the base point (Google Geocoding web API). Foursquare
 * tabs: the venues near the base point that the query suffix asks for, listed at once.
 */
public class AddressSearchFragment extends AddressPickerFragment {

    private static final String ARG_BASE_ADDRESS = "ARG_BASE_ADDRESS";
    private static final String ARG_BASE_LATLNG = "ARG_BASE_LATLNG";
    private static final String ARG_QUERY_SUFFIX = "ARG_QUERY_SUFFIX";
    private static final String ARG_IS_FOURSQUARE = "ARG_IS_FOURSQUARE";

    /**
     * Half the side, in degrees, of the box around the base point that a typed search keeps to.
     */
    private static final double SEARCH_BOUNDS = 0.2;

    public static AddressSearchFragment newInstance(Address baseAddress, LatLng baseLatLng, String querySuffix, boolean isFoursquare) {
        AddressSearchFragment fragment = new AddressSearchFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_BASE_ADDRESS, baseAddress);
        args.putParcelable(ARG_BASE_LATLNG, baseLatLng);
        args.putString(ARG_QUERY_SUFFIX, querySuffix);
        args.putBoolean(ARG_IS_FOURSQUARE, isFoursquare);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LatLng base = getBase();
        // The base is resolved once, when the view is created, and captured by both loaders below.
        if (getArguments().getBoolean(ARG_IS_FOURSQUARE)) {
            searchLayout.setVisibility(View.GONE);
            // searchFoursquare reads base.latitude directly, so this mode expects a base point or
            // a base address to be given.
            load(() -> searchFoursquare(base, getArguments().getString(ARG_QUERY_SUFFIX)));
        } else {
            searchButton.setOnClickListener(v -> {
                String text = searchEditText.getText().toString().trim();
                // Empty text sends nothing and leaves the current list in place.
                if (!text.isEmpty()) {
                    load(() -> geocode(text, base));
                }
            });
        }
        return view;
    }

    /**
     * The base point, or the base address's position when only that is given.
     */
    private LatLng getBase() {
        LatLng baseLatLng = getArguments().getParcelable(ARG_BASE_LATLNG);
        Address baseAddress = getArguments().getParcelable(ARG_BASE_ADDRESS);
        if (baseLatLng == null && baseAddress != null) {
            baseLatLng = new LatLng(baseAddress.getLatitude(), baseAddress.getLongitude());
        }
        return baseLatLng;
    }

    private static List<Address> geocode(String text, LatLng base) throws Exception {
        // Without a base, the search is not limited to any region.
        if (base == null) {
            return ReverseGeocodeAndShowAddressTask.geocode("address", text);
        }
        // For a base at 10, 20 the box runs from about 9.8,19.8 to 10.2,20.2, written southwest
        // corner first, then the northeast corner after the "|".
        return ReverseGeocodeAndShowAddressTask.geocode("address", text, "bounds",
                (base.latitude - SEARCH_BOUNDS) + "," + (base.longitude - SEARCH_BOUNDS) + "|"
                        + (base.latitude + SEARCH_BOUNDS) + "," + (base.longitude + SEARCH_BOUNDS));
    }

    private static List<Address> searchFoursquare(LatLng base, String querySuffix) throws Exception {
        // Counted before the request is sent, so failed calls are counted too.
        TaxifoneClientApplication.State.foursquareVenuesSearchCalls++;
        // The query suffix is appended as-is, so it must begin with "&" and carry its own encoded
        // parameters. The v parameter is the current date as yyyyMMdd.
        String url = "https://api.foursquare.com/v2/venues/search?ll=" + base.latitude + "," + base.longitude
                + "&client_id=" + Uri.encode(Preferences.getConfigResponse().getFoursquareClientId())
                + "&v=" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                + querySuffix;
        // Expects response.venues in the reply. A missing key throws here, and the base class's
        // load then shows an empty list.
        JSONArray venues = new JSONObject(HttpRequest.get(url).body()).getJSONObject("response").getJSONArray("venues");
        List<Address> addresses = new ArrayList<>();
        for (int i = 0; i < venues.length(); i++) {
            addresses.add(AddressService.fromFoursquareVenue(venues.getJSONObject(i)));
        }
        return addresses;
    }
}
