package br.com.renrabex.taxifonecliente.service;

import java.util.Date;

/**
 * A calculator whose cost is given, not calculated: the estimate that came with the call.
 */
public class DummyPriceCalculator extends PriceCalculator {

    private Double costMin;
    private Double costMax;

    public void setCostMin(Double costMin) {
        this.costMin = costMin;
    }

    public void setCostMax(Double costMax) {
        this.costMax = costMax;
    }

    /**
     * The lowest estimate; the given estimate has no discount rule of its own.
     */
    @Override
    public Double getCost(Date startDate, boolean withDiscount) {
        return costMin;
    }
}
