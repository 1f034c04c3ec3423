/*
 * Reads and writes the app's stored values through PreferencesUtils, each under a fixed string
 * key, so a getter gives back the object its matching setter stored under the same key. The last
 * payment choices are kept apart for particular and company rides, next to the last credit card
 * and its option, while the config is only read here. PayPal data instead lives in the fields of
 * the static paypal object, in memory only, and nothing here writes it to PreferencesUtils.
 */
package br.com.renrabex.taxifonecliente.util;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.valueobject.PaypalIpagUserData;

/**
 * Typed access to what the app keeps in PreferencesUtils.
 */
public class Preferences {

    /**
     * Keys under which PreferencesUtils keeps each value; changing one leaves whatever was stored
     * under the old key unread.
     */
    private static final String LAST_PAYMENT_TYPE_PARTICULAR = "last_payment_type_particular";
    private static final String LAST_PAYMENT_TYPE_COMPANY = "last_payment_type_company";
    private static final String LAST_PAYMENT_CREDIT_CARD = "last_payment_credit_card";
    private static final String LAST_PAYMENT_CREDIT_CARD_OPTION = "last_payment_credit_card_option";

    /**
     * The PayPal set-up. PayPal is billing, which this build does not include, so it stays "not
     * set up" (every value null) unless someone sets it.
     */
    public static final Paypal paypal = new Paypal();

    /**
     * Plain holder with a getter and setter per field; its values last only as long as the
     * process, since the setters just assign fields.
     */
    public static class Paypal {
        private String paypalBillingAgreementId;
        private String paypalUserCpf;
        private PaypalIpagUserData paypalIpagUserData;

        public String getPaypalBillingAgreementId() {
            return paypalBillingAgreementId;
        }

        public void setPaypalBillingAgreementId(String paypalBillingAgreementId) {
            this.paypalBillingAgreementId = paypalBillingAgreementId;
        }

        public String getPaypalUserCpf() {
            return paypalUserCpf;
        }

        public void setPaypalUserCpf(String paypalUserCpf) {
            this.paypalUserCpf = paypalUserCpf;
        }

        public PaypalIpagUserData getPaypalIpagUserData() {
            return paypalIpagUserData;
        }

        public void setPaypalIpagUserData(PaypalIpagUserData paypalIpagUserData) {
            this.paypalIpagUserData = paypalIpagUserData;
        }
    }

    /**
     * Reads the value under the literal key "config", the same key the tests write when they
     * change the config; nothing in this class stores it.
     */
    public static ConfigResponse getConfigResponse() {
        return PreferencesUtils.getObject("config", ConfigResponse.class);
    }

    public static String getLastPaymentTypeParticular() {
        return PreferencesUtils.getObject(LAST_PAYMENT_TYPE_PARTICULAR, String.class);
    }

    public static void setLastPaymentTypeParticular(String paymentType) {
        PreferencesUtils.setObject(LAST_PAYMENT_TYPE_PARTICULAR, paymentType);
    }

    public static String getLastPaymentTypeCompany() {
        return PreferencesUtils.getObject(LAST_PAYMENT_TYPE_COMPANY, String.class);
    }

    public static void setLastPaymentTypeCompany(String paymentType) {
        PreferencesUtils.setObject(LAST_PAYMENT_TYPE_COMPANY, paymentType);
    }

    /**
     * Reads back a CreditCardValues object from the key setLastPaymentCreditCard writes, so both
     * must keep using LAST_PAYMENT_CREDIT_CARD.
     */
    public static CreditCardValues getLastPaymentCreditCard() {
        return PreferencesUtils.getObject(LAST_PAYMENT_CREDIT_CARD, CreditCardValues.class);
    }

    public static void setLastPaymentCreditCard(CreditCardValues creditCard) {
        PreferencesUtils.setObject(LAST_PAYMENT_CREDIT_CARD, creditCard);
    }

    public static String getLastPaymentCreditCardOption() {
        return PreferencesUtils.getObject(LAST_PAYMENT_CREDIT_CARD_OPTION, String.class);
    }

    public static void setLastPaymentCreditCardOption(String option) {
        PreferencesUtils.setObject(LAST_PAYMENT_CREDIT_CARD_OPTION, option);
    }
}
