/*
 * Carries one address as plain fields, each with a getter and setter and no other logic. Gson's
 * default naming turns each field name into a JSON key, so renaming a field makes stored favorites
 * lose that value when they are read back.
 */
package br.com.renrabex.taxifonecliente.valueobject;

/**
 * An address as the app stores it (favorites), serialised with Gson. AddressService converts it
 * from and to android.location.Address.
 */
public class TaxifoneAddress {
    /**
     * Name and reference are what the user gives a favorite; the address search passes them on in
     * the picked Address's extras, as the favorites test checks.
     */
    private String name;
    private String reference;
    private String featureName;
    private String street;
    private String number;
    private String neighborhood;
    private String city;
    private String state;
    /**
     * Primitive coordinates default to 0.0, so an address saved without setting them, like the
     * test's favorite, sits at 0,0 instead of holding null.
     */
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getFeatureName() {
        return featureName;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public void setNeighborhood(String neighborhood) {
        this.neighborhood = neighborhood;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
