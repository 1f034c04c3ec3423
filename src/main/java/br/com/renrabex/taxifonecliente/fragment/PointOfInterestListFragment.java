/*
 * Lists the configured points of interest in the inherited address picker, with the search row
 * hidden, and returns the one chosen. onCreateView builds the list once from the config held by
 * Preferences, and each point becomes an Address carrying only its name and coordinates.
 * onAddressPicked reverse-geocodes that position in the background and finishes in the callback.
 */
package br.com.renrabex.taxifonecliente.fragment;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.renrabex.taxifonecliente.asyncTask.ReverseGeocodeAndShowAddressTask;
import br.com.renrabex.taxifonecliente.model.PointOfInterest;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;
import br.com.renrabex.taxifonecliente.util.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The config's points of interest; a picked point comes back at its position, named, with the
 * street and city found there.
 */
public class PointOfInterestListFragment extends AddressPickerFragment {

    public static PointOfInterestListFragment newInstance() {
        return new PointOfInterestListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        searchLayout.setVisibility(View.GONE);
        List<Address> points = new ArrayList<>();
        // getPointsItems yields an empty list when the points are missing or unreadable, so the
        // picker then shows nothing.
        for (PointOfInterest point : Preferences.getConfigResponse().getPointsItems()) {
            Address address = new Address(Locale.getDefault());
            address.setFeatureName(point.name);
            address.setLatitude(point.lat);
            address.setLongitude(point.lng);
            points.add(address);
        }
        showAddresses(points);
        return view;
    }

    @Override
    protected void onAddressPicked(Address point) {
        TaxifoneServiceClient.inBackground(() -> ReverseGeocodeAndShowAddressTask.addressAt(point.getLatitude(),
                point.getLongitude()), address -> {
            if (address != null) {
                address.setFeatureName(point.getFeatureName());
                address.setLatitude(point.getLatitude());
                address.setLongitude(point.getLongitude());
            }
            // When nothing is found at the spot, the bare point goes back: name and coordinates,
            // with no street or city.
            returnAddress(address == null ? point : address);
        });
    }
}
