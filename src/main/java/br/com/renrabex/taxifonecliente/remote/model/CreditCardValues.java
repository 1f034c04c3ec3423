/*
 * Each field has a plain getter and setter with no checks. Alias, network, holder data and
 * security code take no part in equals or hashCode, so changing any of them keeps the object equal
 * to its earlier self.
 */
package br.com.renrabex.taxifonecliente.remote.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * A credit card saved on the device. Two values are the same card when number and expiration date
 * are equal.
 */
public class CreditCardValues implements Serializable {
    private String alias;
    private String network;
    private String holderName;
    private String holderCpf;
    private String holderPassport;
    private String number;
    private String expirationDate;
    private String securityCode;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getHolderCpf() {
        return holderCpf;
    }

    public void setHolderCpf(String holderCpf) {
        this.holderCpf = holderCpf;
    }

    public String getHolderPassport() {
        return holderPassport;
    }

    public void setHolderPassport(String holderPassport) {
        this.holderPassport = holderPassport;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public void setSecurityCode(String securityCode) {
        this.securityCode = securityCode;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(other instanceof CreditCardValues)) return false;
        CreditCardValues card = (CreditCardValues) other;
        // Objects.equals counts two nulls as equal, so two cards with neither number nor
        // expiration date set are equal.
        return Objects.equals(number, card.number) && Objects.equals(expirationDate, card.expirationDate);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal cards give equal hashes.
        // Changing the number or expiration date while the object sits in a hash set leaves it
        // under its old hash.
        return Objects.hash(number, expirationDate);
    }

}
