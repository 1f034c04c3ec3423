package br.com.renrabex.taxifonecliente.service;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import br.com.renrabex.taxifonecliente.model.PointOfInterest;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.valueobject.TaxifoneAddress;

import com.annimon.stream.Optional;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Converts and formats addresses. An android.location.Address here holds the place name as feature
 * name, the street as thoroughfare, the number as sub-thoroughfare, the neighbourhood as
 * sub-locality, the city as sub-admin area and the state as admin area.
 */
public class AddressService {

    /**
     * A position this close to a point of interest (in metres) moves the map onto the point.
     */
    private static final float POINT_OF_INTEREST_RADIUS = 100;
    private static final float SAME_LOCATION_DISTANCE = 5;

    public static TaxifoneAddress fromAndroidAddress(Address address) {
        TaxifoneAddress result = new TaxifoneAddress();
        result.setFeatureName(address.getFeatureName());
        result.setStreet(address.getThoroughfare());
        result.setNumber(address.getSubThoroughfare());
        result.setNeighborhood(address.getSubLocality());
        result.setCity(address.getSubAdminArea());
        result.setState(address.getAdminArea());
        result.setLatitude(address.getLatitude());
        result.setLongitude(address.getLongitude());
        return result;
    }

    /**
     * The favorite's name and reference travel in the extras, where CallTaxiFragment reads them.
     */
    public static Address toAndroidAddress(TaxifoneAddress favorite) {
        Address address = new Address(Locale.getDefault());
        address.setFeatureName(favorite.getFeatureName());
        address.setThoroughfare(favorite.getStreet());
        address.setSubThoroughfare(favorite.getNumber());
        address.setSubLocality(favorite.getNeighborhood());
        address.setSubAdminArea(favorite.getCity());
        address.setAdminArea(favorite.getState());
        address.setLatitude(favorite.getLatitude());
        address.setLongitude(favorite.getLongitude());
        Bundle extras = new Bundle();
        extras.putSerializable("EXTRA_FAVORITE_ADDRESS_NAME", favorite.getName());
        extras.putSerializable("EXTRA_FAVORITE_ADDRESS_REFERENCE", favorite.getReference());
        address.setExtras(extras);
        return address;
    }

    public static String format(Address address) {
        String firstPart = formatFirstPartWithPlaceName(address);
        String secondPart = formatSecondPart(address);
        return LangUtil.isNullOrEmpty(secondPart) ? firstPart : firstPart + " - " + secondPart;
    }

    /**
     * Place name, street and number: "Shopping, Rua A, 100". The name is left out when it is the
     * street or the number.
     */
    public static String formatFirstPartWithPlaceName(Address address) {
        List<String> parts = new ArrayList<>();
        String name = address.getFeatureName();
        if (!LangUtil.isNullOrEmpty(name) && !name.equals(address.getThoroughfare()) && !name.equals(address.getSubThoroughfare())) {
            parts.add(name);
        }
        addIfPresent(parts, address.getThoroughfare());
        addIfPresent(parts, address.getSubThoroughfare());
        return TextUtils.join(", ", parts);
    }

    /**
     * Neighbourhood, city and state: "Centro, Curitiba, PR".
     */
    public static String formatSecondPart(Address address) {
        List<String> parts = new ArrayList<>();
        addIfPresent(parts, address.getSubLocality());
        addIfPresent(parts, address.getSubAdminArea());
        addIfPresent(parts, address.getAdminArea());
        return TextUtils.join(", ", parts);
    }

    private static void addIfPresent(List<String> parts, String part) {
        if (!LangUtil.isNullOrEmpty(part)) {
            parts.add(part);
        }
    }

    /**
     * The nearest point of interest within POINT_OF_INTEREST_RADIUS metres, if any.
     */
    public static Optional<PointOfInterest> getNearPointOfInterest(LatLng position, List<PointOfInterest> points) {
        PointOfInterest nearest = null;
        float nearestDistance = POINT_OF_INTEREST_RADIUS;
        for (PointOfInterest point : points) {
            float distance = distance(position, point.getLatLng());
            if (distance <= nearestDistance) {
                nearest = point;
                nearestDistance = distance;
            }
        }
        return Optional.ofNullable(nearest);
    }

    public static boolean isSameLocation(LatLng a, LatLng b) {
        return distance(a, b) < SAME_LOCATION_DISTANCE;
    }

    public static float distance(LatLng a, LatLng b) {
        float[] results = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
        return results[0];
    }

    /**
     * A result of the Google Geocoding or Place Details web API: its name, position and address
     * components.
     */
    public static Address fromGoogleResult(JSONObject result) {
        Address address = new Address(Locale.getDefault());
        JSONObject location = result.optJSONObject("geometry").optJSONObject("location");
        address.setLatitude(location.optDouble("lat"));
        address.setLongitude(location.optDouble("lng"));
        address.setFeatureName(result.optString("name", null));
        JSONArray components = result.optJSONArray("address_components");
        for (int i = 0; components != null && i < components.length(); i++) {
            JSONObject component = components.optJSONObject(i);
            String types = component.optJSONArray("types").toString();
            String name = component.optString("long_name");
            if (types.contains("\"route\"")) address.setThoroughfare(name);
            else if (types.contains("\"street_number\"")) address.setSubThoroughfare(name);
            else if (types.contains("\"sublocality\"")) address.setSubLocality(name);
            else if (types.contains("\"administrative_area_level_2\"")) address.setSubAdminArea(name);
            else if (types.contains("\"administrative_area_level_1\"")) address.setAdminArea(component.optString("short_name"));
        }
        return address;
    }

    /**
     * A venue of the Foursquare venue search: its name and location.
     */
    public static Address fromFoursquareVenue(JSONObject venue) {
        Address address = new Address(Locale.getDefault());
        JSONObject location = venue.optJSONObject("location");
        address.setFeatureName(venue.optString("name"));
        address.setThoroughfare(location.optString("address", null));
        address.setSubAdminArea(location.optString("city", null));
        address.setAdminArea(location.optString("state", null));
        address.setLatitude(location.optDouble("lat"));
        address.setLongitude(location.optDouble("lng"));
        return address;
    }
}
