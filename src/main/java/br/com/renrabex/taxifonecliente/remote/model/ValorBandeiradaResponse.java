package br.com.renrabex.taxifonecliente.remote.model;

import java.io.Serializable;

/**
 * The fares of a city: the flag fall, the price per km (by day and, between the night hours or
 * on Sundays, the second tariff), per minute, for cars and for motorcycles, and the discount
 * percentage. The server answers with no city when it has no fares for it.
 */
public class ValorBandeiradaResponse implements Serializable {
    private String cidade;
    private double bandeirada;
    private double valorKm;
    private double valorKmBandeira2;
    private double valorMinuto;
    private double bandeiradaMoto;
    private double valorKmMoto;
    private double valorMinutoMoto;
    private double percentualDesconto;
    private int inicioBandeira2;
    private int fimBandeira2;

    public String getCidade() {
        return cidade;
    }

    public double getBandeirada() {
        return bandeirada;
    }

    public double getValorKm() {
        return valorKm;
    }

    public double getValorKmBandeira2() {
        return valorKmBandeira2;
    }

    public double getValorMinuto() {
        return valorMinuto;
    }

    public double getBandeiradaMoto() {
        return bandeiradaMoto;
    }

    public double getValorKmMoto() {
        return valorKmMoto;
    }

    public double getValorMinutoMoto() {
        return valorMinutoMoto;
    }

    public double getPercentualDesconto() {
        return percentualDesconto;
    }

    public int getInicioBandeira2() {
        return inicioBandeira2;
    }

    public int getFimBandeira2() {
        return fimBandeira2;
    }
}
