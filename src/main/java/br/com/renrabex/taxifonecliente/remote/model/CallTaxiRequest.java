/*
 * Holds one taxi request as private fields with a getter each, filled by setters that store values
 * as given, without checks. Boxed fields (Double, Long, Integer, Boolean) stay null until set,
 * while primitive ones start at 0 or false, except passangers, which starts at 1. The origin is
 * the exception to the setter pattern: setOrigin copies it from an Address, and it alone writes
 * latitude and longitude.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import android.location.Address;
import java.io.Serializable;
import java.util.Date;

/**
 * What the app sends to call a taxi. It travels between the call screens as a Serializable extra,
 * so everything it holds is Serializable too.
 */
public class CallTaxiRequest implements Serializable {
    /**
     * Primitive, so 0 until setSeq runs.
     */
    private int seq;
    private String email;
    private String password;
    private String version;
    private String re;
    private String cpf;
    private String name;
    private String mobile;
    private String address;
    private String addressNumber;
    private String city;
    private String state;
    /**
     * Boxed and without setters, so both stay null until setOrigin runs.
     */
    private Double latitude;
    private Double longitude;
    private String reference;
    private String destination;
    private String destinationLatLng;
    private String requestType;
    private String payment;
    private CreditCardValues creditCard;
    private String creditCardOption;
    /**
     * Company and billing choices are boxed ids, so an unset choice is null and can't be confused
     * with an id of 0.
     */
    private Long companyId;
    private String companyName;
    private Long level1Id;
    private Long level2Id;
    private Long centroCustoUnidadeId;
    private Long centroCustoDepartamentoId;
    private String centroCusto;
    private String extra1;
    private String extra2;
    private String senhaEticket;
    private String numeroBoleto;
    private String promoCode;
    /**
     * Boolean, not boolean, so an unset discount (null) differs from an explicit false.
     */
    private Boolean discount;
    private Date date;
    private String carType;
    private String driverLanguage;
    /**
     * Starts at 1, so a request nobody adjusts asks for one passenger; volumes starts at 0.
     */
    private int passangers = 1;
    private int volumes;
    /**
     * The four options below default to false until their setters run.
     */
    private boolean accessibility;
    private boolean airConditioner;
    private boolean taxiOpcional;
    private boolean taxiEspecial;
    /**
     * The route estimate and the estimated value are boxed and stay null until set, so readers
     * must check before unboxing.
     */
    private Double routeDistanceInKm;
    private Integer routeTimeInMinutes;
    private ValorBandeiradaResponse valorBandeiradaResponse;
    private Double estimatedValue;
    private String answer;
    private String paypalBillingAgreementId;
    private String paypalCustomerId;
    private String paypalUserCpf;

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getRe() {
        return re;
    }

    public void setRe(String re) {
        this.re = re;
    }

    public String getCpf() {
        return cpf;
    }

    public void setCpf(String cpf) {
        this.cpf = cpf;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddressNumber() {
        return addressNumber;
    }

    public void setAddressNumber(String addressNumber) {
        this.addressNumber = addressNumber;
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

    /**
     * The only writer is setOrigin; a request whose origin was never set returns null here and
     * from getLongitude.
     */
    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getDestinationLatLng() {
        return destinationLatLng;
    }

    public void setDestinationLatLng(String destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public CreditCardValues getCreditCard() {
        return creditCard;
    }

    /**
     * Keeps the given object itself, so later edits to that card show in this request.
     */
    public void setCreditCard(CreditCardValues creditCard) {
        this.creditCard = creditCard;
    }

    public String getCreditCardOption() {
        return creditCardOption;
    }

    public void setCreditCardOption(String creditCardOption) {
        this.creditCardOption = creditCardOption;
    }

    public Long getCompanyId() {
        return companyId;
    }

    /**
     * Sets only the id; companyName is a separate field, so both setters are needed to keep them
     * matching.
     */
    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public Long getLevel1Id() {
        return level1Id;
    }

    /**
     * Stored independently of level2Id; nothing here clears the second level when the first
     * changes.
     */
    public void setLevel1Id(Long level1Id) {
        this.level1Id = level1Id;
    }

    public Long getLevel2Id() {
        return level2Id;
    }

    public void setLevel2Id(Long level2Id) {
        this.level2Id = level2Id;
    }

    public Long getCentroCustoUnidadeId() {
        return centroCustoUnidadeId;
    }

    public void setCentroCustoUnidadeId(Long centroCustoUnidadeId) {
        this.centroCustoUnidadeId = centroCustoUnidadeId;
    }

    public Long getCentroCustoDepartamentoId() {
        return centroCustoDepartamentoId;
    }

    public void setCentroCustoDepartamentoId(Long centroCustoDepartamentoId) {
        this.centroCustoDepartamentoId = centroCustoDepartamentoId;
    }

    public String getCentroCusto() {
        return centroCusto;
    }

    public void setCentroCusto(String centroCusto) {
        this.centroCusto = centroCusto;
    }

    public String getExtra1() {
        return extra1;
    }

    public void setExtra1(String extra1) {
        this.extra1 = extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public void setExtra2(String extra2) {
        this.extra2 = extra2;
    }

    public String getSenhaEticket() {
        return senhaEticket;
    }

    public void setSenhaEticket(String senhaEticket) {
        this.senhaEticket = senhaEticket;
    }

    public String getNumeroBoleto() {
        return numeroBoleto;
    }

    public void setNumeroBoleto(String numeroBoleto) {
        this.numeroBoleto = numeroBoleto;
    }

    public String getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(String promoCode) {
        this.promoCode = promoCode;
    }

    /**
     * Can return null; unboxing it straight into a boolean throws NullPointerException.
     */
    public Boolean getDiscount() {
        return discount;
    }

    public void setDiscount(Boolean discount) {
        this.discount = discount;
    }

    public Date getDate() {
        return date;
    }

    /**
     * The Date is kept by reference, and Date is mutable, so changing the passed object later
     * changes this request's date.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getDriverLanguage() {
        return driverLanguage;
    }

    public void setDriverLanguage(String driverLanguage) {
        this.driverLanguage = driverLanguage;
    }

    public int getPassangers() {
        return passangers;
    }

    /**
     * Stored as given: no bound is checked, so 0 or a negative count is kept.
     */
    public void setPassangers(int passangers) {
        this.passangers = passangers;
    }

    public int getVolumes() {
        return volumes;
    }

    public void setVolumes(int volumes) {
        this.volumes = volumes;
    }

    public boolean isAccessibility() {
        return accessibility;
    }

    public void setAccessibility(boolean accessibility) {
        this.accessibility = accessibility;
    }

    public boolean isAirConditioner() {
        return airConditioner;
    }

    public void setAirConditioner(boolean airConditioner) {
        this.airConditioner = airConditioner;
    }

    public boolean isTaxiOpcional() {
        return taxiOpcional;
    }

    public void setTaxiOpcional(boolean taxiOpcional) {
        this.taxiOpcional = taxiOpcional;
    }

    public boolean isTaxiEspecial() {
        return taxiEspecial;
    }

    public void setTaxiEspecial(boolean taxiEspecial) {
        this.taxiEspecial = taxiEspecial;
    }

    public Double getRouteDistanceInKm() {
        return routeDistanceInKm;
    }

    public void setRouteDistanceInKm(Double routeDistanceInKm) {
        this.routeDistanceInKm = routeDistanceInKm;
    }

    /**
     * Whole minutes as an Integer, null until set.
     */
    public Integer getRouteTimeInMinutes() {
        return routeTimeInMinutes;
    }

    public void setRouteTimeInMinutes(Integer routeTimeInMinutes) {
        this.routeTimeInMinutes = routeTimeInMinutes;
    }

    public ValorBandeiradaResponse getValorBandeiradaResponse() {
        return valorBandeiradaResponse;
    }

    public void setValorBandeiradaResponse(ValorBandeiradaResponse valorBandeiradaResponse) {
        this.valorBandeiradaResponse = valorBandeiradaResponse;
    }

    /**
     * Null until setEstimatedValue runs, independent of the route fields.
     */
    public Double getEstimatedValue() {
        return estimatedValue;
    }

    public void setEstimatedValue(Double estimatedValue) {
        this.estimatedValue = estimatedValue;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * The three PayPal fields are plain texts with no link to the others; setting them changes
     * neither payment nor creditCard.
     */
    public String getPaypalBillingAgreementId() {
        return paypalBillingAgreementId;
    }

    public void setPaypalBillingAgreementId(String paypalBillingAgreementId) {
        this.paypalBillingAgreementId = paypalBillingAgreementId;
    }

    public String getPaypalCustomerId() {
        return paypalCustomerId;
    }

    public void setPaypalCustomerId(String paypalCustomerId) {
        this.paypalCustomerId = paypalCustomerId;
    }

    public String getPaypalUserCpf() {
        return paypalUserCpf;
    }

    public void setPaypalUserCpf(String paypalUserCpf) {
        this.paypalUserCpf = paypalUserCpf;
    }

    /**
     * Copies the origin's street, number, city, state and position into the request, since an
     * Address can't travel in a Serializable. A place without a street keeps its name.
     */
    public void setOrigin(Address origin) {
        // Falls back from street to feature name to empty text, so address is never null
        // afterwards: a place with no thoroughfare but feature name "Station" stores "Station".
        this.address = origin.getThoroughfare() != null ? origin.getThoroughfare()
                : origin.getFeatureName() != null ? origin.getFeatureName() : "";
        // Copied as is, with no fallback, so a place without a house number leaves it null.
        this.addressNumber = origin.getSubThoroughfare();
        // The sub-admin area wins when present, and the locality is used only when it is null;
        // with both null, city is null.
        this.city = origin.getSubAdminArea() != null ? origin.getSubAdminArea() : origin.getLocality();
        // Copied as is and may be null.
        this.state = origin.getAdminArea();
        // Address.getLatitude and getLongitude throw IllegalStateException when no position was
        // assigned, so origin must carry coordinates; a null origin already fails at
        // getThoroughfare with NullPointerException.
        this.latitude = origin.getLatitude();
        this.longitude = origin.getLongitude();
    }

}
