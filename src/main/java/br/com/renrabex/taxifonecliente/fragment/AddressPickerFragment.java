/*
 * Base fragment for the address tabs. It inflates the shared search layout, exposes the search
 * views to subclasses and shows a list of addresses formatted by AddressService. Subclasses pass a
 * background task to load, and its result replaces the list. A tap on row n hands the n-th address
 * to onAddressPicked, which by default finishes the hosting AddressSearchActivity with that
 * address.
 */
package br.com.renrabex.taxifonecliente.fragment;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.activity.AddressSearchActivity;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A tab of AddressSearchActivity: a list of addresses, optionally under a search field. Picking
 * one gives it back to the activity's caller as EXTRA_OUT_ADDRESS.
 */
public class AddressPickerFragment extends Fragment {

    protected View searchLayout;
    protected EditText searchEditText;
    protected View searchButton;
    private ListView listView;
    /**
     * Kept in step with the list's adapter: showAddresses replaces both together with the same
     * number of entries, so a row position is always a valid index into this list.
     */
    private List<Address> addresses = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.address_search_fragment, container, false);
        searchLayout = view.findViewById(R.id.searchLayout);
        searchEditText = view.findViewById(R.id.searchEditText);
        searchButton = view.findViewById(R.id.searchButton);
        listView = view.findViewById(R.id.listView);
        // Reads the list current at tap time, not at view creation, so the tap follows whatever
        // showAddresses installed last.
        listView.setOnItemClickListener((parent, itemView, position, id) -> onAddressPicked(addresses.get(position)));
        return view;
    }

    protected void showAddresses(List<Address> addresses) {
        this.addresses = addresses;
        List<String> labels = new ArrayList<>();
        for (Address address : addresses) {
            labels.add(AddressService.format(address));
        }
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
    }

    /**
     * Runs the loader in the background and shows what it gives; a failure shows an empty list.
     */
    protected void load(Callable<List<Address>> loader) {
        TaxifoneServiceClient.inBackground(loader, result -> {
            // The result can arrive after the fragment has been detached; isAdded keeps the list,
            // and its context, from being touched then.
            if (isAdded()) {
                showAddresses(result == null ? new ArrayList<>() : result);
            }
        });
    }

    protected void onAddressPicked(Address address) {
        returnAddress(address);
    }

    protected void returnAddress(Address address) {
        Activity activity = getActivity();
        // Outside AddressSearchActivity the pick is ignored: no result is set and nothing
        // finishes.
        if (activity instanceof AddressSearchActivity) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra(AddressSearchActivity.EXTRA_OUT_ADDRESS, address));
            activity.finish();
        }
    }
}
