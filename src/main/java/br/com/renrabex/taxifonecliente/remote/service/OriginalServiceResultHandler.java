/*
 * TaxifoneServiceClient.call invokes exactly one of these per call, on the main thread.
 */
package br.com.renrabex.taxifonecliente.remote.service;

public interface OriginalServiceResultHandler {
    void onSucess(Object result);

    void onFailure(String message);
}
