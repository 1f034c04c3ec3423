/*
 * An address tab that queries Google Places autocomplete as the user types and resolves the picked
 * prediction through Place Details. newInstance stores only a base position. Each text change of
 * at least three trimmed characters starts a background request, and its predictions become
 * Address objects that hold the description and carry the place id in their extras. Picking one
 * fetches the details for that id and returns the resulting address through the base class.
 */
package br.com.renrabex.taxifonecliente.fragment;

import android.location.Address;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;
import br.com.renrabex.taxifonecliente.util.Preferences;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Around tab when the config asks for autocomplete: Google Places predictions as the user types;
 * the picked one's place details give its position and address.
 */
public class AddressPlaceSearchFragment extends AddressPickerFragment {

    private static final String ARG_BASE_LATLNG = "ARG_BASE_LATLNG";
    private static final String EXTRA_PLACE_ID = "place_id";
    /**
     * Text shorter than this after trimming sends no request: "ab" is ignored, while "abc" sends a
     * query.
     */
    private static final int MINIMUM_TEXT_LENGTH = 3;

    public static AddressPlaceSearchFragment newInstance(Address baseAddress, LatLng baseLatLng, String querySuffix, boolean isFoursquare) {
        AddressPlaceSearchFragment fragment = new AddressPlaceSearchFragment();
        Bundle args = new Bundle();
        // The base is the given LatLng, else the base address's coordinates, else null; when it is
        // null, autocomplete sends no location.
        args.putParcelable(ARG_BASE_LATLNG, baseLatLng != null ? baseLatLng
                : baseAddress != null ? new LatLng(baseAddress.getLatitude(), baseAddress.getLongitude()) : null);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // This tab has no search button, because typing itself triggers the search.
        searchButton.setVisibility(View.GONE);
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (text.length() >= MINIMUM_TEXT_LENGTH) {
                    // The text is captured for each change, so every qualifying edit issues its
                    // own request, and each answer replaces the list when it arrives.
                    load(() -> autocomplete(text));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        return view;
    }

    /**
     * Each prediction as an Address named by its description, carrying its place id.
     */
    private List<Address> autocomplete(String text) throws Exception {
        // Counted before the request is sent, so failed calls are counted too.
        TaxifoneClientApplication.State.placeAutocompleteCalls++;
        LatLng base = getArguments().getParcelable(ARG_BASE_LATLNG);
        List<Object> params = new ArrayList<>(Arrays.asList("input", text, "language", "pt-BR",
                "key", Preferences.getConfigResponse().getMapKey()));
        if (base != null) {
            // Biases the predictions toward a circle of 50000 metres around the base.
            params.addAll(Arrays.asList("location", base.latitude + "," + base.longitude, "radius", 50000));
        }
        JSONArray predictions = new JSONObject(HttpRequest.get("https://maps.googleapis.com/maps/api/place/autocomplete/json",
                true, params.toArray()).body()).getJSONArray("predictions");
        List<Address> result = new ArrayList<>();
        for (int i = 0; i < predictions.length(); i++) {
            Address prediction = new Address(Locale.getDefault());
            // Only description and place_id are read, so the resulting Address has no coordinates
            // until the details lookup.
            prediction.setFeatureName(predictions.getJSONObject(i).getString("description"));
            Bundle extras = new Bundle();
            extras.putString(EXTRA_PLACE_ID, predictions.getJSONObject(i).getString("place_id"));
            prediction.setExtras(extras);
            result.add(prediction);
        }
        return result;
    }

    @Override
    protected void onAddressPicked(Address prediction) {
        // Relies on the extras set in autocomplete, which is the only source of the addresses this
        // tab lists.
        String placeId = prediction.getExtras().getString(EXTRA_PLACE_ID);
        String key = Preferences.getConfigResponse().getMapKey();
        TaxifoneServiceClient.inBackground(() -> AddressService.fromGoogleResult(new JSONObject(HttpRequest.get(
                "https://maps.googleapis.com/maps/api/place/details/json", true,
                "placeid", placeId, "language", "pt-BR", "key", key).body()).getJSONObject("result")), address -> {
            // When the lookup yields null, nothing is returned and the list stays on screen.
            if (address != null) {
                returnAddress(address);
            }
        });
    }
}
