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
            return geocode("latlng", position.latitude + "," + position.longitude);
        } catch (Exception e) {
            Log.e(LogUtil.getTag(ReverseGeocodeAndShowAddressTask.class), "erro ao obter endereço", e);
            return null;
        }
    }

    /**
     * The first result of a Geocoding request by "latlng" or "address", or null when there is none.
     * The config's map key goes with it when there is one.
     */
    public static Address geocode(String by, String value) throws Exception {
        ConfigResponse config = Preferences.getConfigResponse();
        HttpRequest request;
        if (LangUtil.isNullOrEmpty(config.getMapKey())) {
            TaxifoneClientApplication.State.geocodeWithoutKeyCalls++;
            request = HttpRequest.get("https://maps.googleapis.com/maps/api/geocode/json", true, by, value, "language", "pt-BR");
        } else {
            TaxifoneClientApplication.State.geocodeWithKeyCalls++;
            request = HttpRequest.get("https://maps.googleapis.com/maps/api/geocode/json", true, by, value, "language", "pt-BR", "key", config.getMapKey());
        }
        JSONArray results = new JSONObject(request.body()).getJSONArray("results");
        return results.length() == 0 ? null : AddressService.fromGoogleResult(results.getJSONObject(0));
    }

    @Override
    protected void onPostExecute(Address result) {
        if (result != null && mapFragment.isAdded() && !activity.isFinishing()) {
            mapFragment.showAddress(position, result);
        }
    }
}
