package br.com.renrabex.taxifonecliente.asyncTask;

import android.app.Activity;
import android.location.Address;
import android.os.AsyncTask;
import android.util.Log;

import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.service.AddressService;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;
import br.com.renrabex.taxifonecliente.view.MapFragment;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the address of a map position on the MapFragment: the given address when there is one,
 * else the first result of the Google Geocoding web API for the position.
 */
public class ReverseGeocodeAndShowAddressTask extends AsyncTask<LatLng, Void, Address> {

    private final Activity activity;
    private final MapFragment mapFragment;
    private final Address address;
    private LatLng position;

    public ReverseGeocodeAndShowAddressTask(Activity activity, MapFragment mapFragment, Address address) {
        this.activity = activity;
        this.mapFragment = mapFragment;
        this.address = address;
    }

    @Override
    protected Address doInBackground(LatLng... latLngs) {
        position = latLngs[0];
        if (address != null) {
            return address;
        }
        try {
            return addressAt(position.latitude, position.longitude);
        } catch (Exception e) {
            Log.e(LogUtil.getTag(ReverseGeocodeAndShowAddressTask.class), "erro ao obter endereço", e);
            return null;
        }
    }

    /**
     * The first address the Google Geocoding web API finds at the position, or null when none.
     */
    public static Address addressAt(double latitude, double longitude) throws Exception {
        List<Address> addresses = geocode("latlng", latitude + "," + longitude);
        return addresses.isEmpty() ? null : addresses.get(0);
    }

    /**
     * The results of a Google Geocoding request with the given name/value pairs ("latlng", or
     * "address" and maybe "bounds"). The config's map key goes with it when there is one.
     */
    public static List<Address> geocode(Object... params) throws Exception {
        ConfigResponse config = Preferences.getConfigResponse();
        List<Object> query = new ArrayList<>(Arrays.asList(params));
        query.addAll(Arrays.asList("language", "pt-BR"));
        if (LangUtil.isNullOrEmpty(config.getMapKey())) {
            TaxifoneClientApplication.State.geocodeWithoutKeyCalls++;
        } else {
            TaxifoneClientApplication.State.geocodeWithKeyCalls++;
            query.addAll(Arrays.asList("key", config.getMapKey()));
        }
        JSONArray results = new JSONObject(HttpRequest.get("https://maps.googleapis.com/maps/api/geocode/json", true,
                query.toArray()).body()).getJSONArray("results");
        List<Address> addresses = new ArrayList<>();
        for (int i = 0; i < results.length(); i++) {
            addresses.add(AddressService.fromGoogleResult(results.getJSONObject(i)));
        }
        return addresses;
    }

    @Override
    protected void onPostExecute(Address result) {
        if (result != null && mapFragment.isAdded() && !activity.isFinishing()) {
            mapFragment.showAddress(position, result);
        }
    }
}
