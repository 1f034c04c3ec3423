/*
 * Shows the stored favorite addresses in the inherited address picker and hands one back when
 * chosen. refresh reads the repository, converts each favorite with AddressService and puts the
 * favorite's name in the feature name the list shows. onAddressPicked reads the repository again
 * and returns the matching favorite converted anew, without that renaming.
 */
package br.com.renrabex.taxifonecliente.fragment;

import android.location.Address;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.renrabex.taxifonecliente.repository.FavoriteAddressRepository;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.valueobject.TaxifoneAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored favorites, each shown as its name and address.
 */
public class FavoriteListFragment extends AddressPickerFragment {

    public static FavoriteListFragment newInstance() {
        return new FavoriteListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The search row is hidden because the list comes only from the repository.
        searchLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume keeps the list in step with the repository whenever the screen
        // is shown again.
        refresh();
    }

    public void refresh() {
        List<Address> favorites = new ArrayList<>();
        for (TaxifoneAddress favorite : new FavoriteAddressRepository().list()) {
            Address address = AddressService.toAndroidAddress(favorite);
            address.setFeatureName(favorite.getName());
            favorites.add(address);
        }
        showAddresses(favorites);
    }

    /**
     * The favorite's own place name goes back, not the favorite's name shown in the list.
     */
    @Override
    protected void onAddressPicked(Address address) {
        for (TaxifoneAddress favorite : new FavoriteAddressRepository().list()) {
            // When several favorites share the picked name, returnAddress runs once for each of
            // them.
            if (favorite.getName().equals(address.getExtras().getSerializable("EXTRA_FAVORITE_ADDRESS_NAME"))) {
                returnAddress(AddressService.toAndroidAddress(favorite));
            }
        }
    }
}
