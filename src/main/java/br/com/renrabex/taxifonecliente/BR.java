package br.com.renrabex.taxifonecliente;

/**
 * Ids of the bindable variables of the app's data-binding layouts, written by hand in the form the
 * data binding compiler gives them.
 */
public class BR {
    public static final int _all = 0;
    public static final int companySpinnerAdapter = 1;
    public static final int vm = 2;
}
