package br.com.renrabex.taxifonecliente.valueobject;

import java.io.Serializable;

/**
 * Route and estimate that come with a call opened from a link, so the form needs no calculation.
 */
public class CallTaxiLinkData implements Serializable {
    public Double distance;
    public Integer timeInSeconds;
    public Double estimateMin;
    public Double estimateMax;
}
