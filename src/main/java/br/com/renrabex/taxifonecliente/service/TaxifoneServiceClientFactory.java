/*
 * Gives a new TaxifoneServiceClient on each call. The client has no fields, so each instance
 * behaves the same.
 */
package br.com.renrabex.taxifonecliente.service;

public class TaxifoneServiceClientFactory {

    public static TaxifoneServiceClient create() {
        return new TaxifoneServiceClient();
    }
}
