package br.com.renrabex.taxifonecliente.local;

public class Constants {
    /**
     * Set when the company screen is left without OK; CallTaxiFragment.onResume then clears the
     * request type.
     */
    public static boolean resetCompany = false;
}
