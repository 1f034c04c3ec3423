package br.com.renrabex.taxifonecliente.model;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point of the config's points list (JSON objects with name, lat and lng).
 */
public class PointOfInterest {
    public String name;
    public double lat;
    public double lng;

    public LatLng getLatLng() {
        return new LatLng(lat, lng);
    }

    @Override
    public String toString() {
        return name;
    }
}
