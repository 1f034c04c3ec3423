package br.com.renrabex.taxifonecliente.asyncTask;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;
import android.util.Log;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.ValorBandeiradaResponse;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.service.PriceCalculator;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.Date;

/**
 * Estimates a ride: the route's distance and time (Google Directions web API) and the fares of the
 * origin's city (company server), each fetched only when not given, make the car and motorcycle
 * price calculators.
 */
public class CalculateRideCostAsyncTask extends AsyncTask<Void, Void, Boolean> {

    public static class DistanceAndTime {
        public Double distanceInKm;
        public Integer timeInMinutes;

        DistanceAndTime(Double distanceInKm, Integer timeInMinutes) {
            this.distanceInKm = distanceInKm;
            this.timeInMinutes = timeInMinutes;
        }
    }

    public interface OnSuccess {
        void run(CalculateRideCostAsyncTask task);
    }

    private final Context context;
    private final ConfigResponse config;
    private Address originAddress;
    private Address destinationAddress;
    private DistanceAndTime distanceAndTime;
    private ValorBandeiradaResponse valorBandeiradaResponse;
    private boolean showCityWithoutValuesDialog = true;
    private boolean showEstimationDialog = true;
    private OnSuccess onSuccess;
    private PriceCalculator carCalculator;
    private PriceCalculator motorcycleCalculator;

    public CalculateRideCostAsyncTask(Context context, ConfigResponse config) {
        this.context = context;
        this.config = config;
    }

    public CalculateRideCostAsyncTask setOriginAddress(Address originAddress) {
        this.originAddress = originAddress;
        return this;
    }

    public CalculateRideCostAsyncTask setDestinationAddress(Address destinationAddress) {
        this.destinationAddress = destinationAddress;
        return this;
    }

    public CalculateRideCostAsyncTask setDistanceAndTime(Double distanceInKm, Integer timeInMinutes) {
        this.distanceAndTime = distanceInKm == null || timeInMinutes == null ? null : new DistanceAndTime(distanceInKm, timeInMinutes);
        return this;
    }

    public CalculateRideCostAsyncTask setValorBandeiradaResponse(ValorBandeiradaResponse valorBandeiradaResponse) {
        this.valorBandeiradaResponse = valorBandeiradaResponse;
        return this;
    }

    public CalculateRideCostAsyncTask setShowCityWithoutValuesDialog(boolean showCityWithoutValuesDialog) {
        this.showCityWithoutValuesDialog = showCityWithoutValuesDialog;
        return this;
    }

    public CalculateRideCostAsyncTask setShowEstimationDialog(boolean showEstimationDialog) {
        this.showEstimationDialog = showEstimationDialog;
        return this;
    }

    public CalculateRideCostAsyncTask setOnSuccess(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public void setCarCalculator(PriceCalculator carCalculator) {
        this.carCalculator = carCalculator;
    }

    public void setMotorcycleCalculator(PriceCalculator motorcycleCalculator) {
        this.motorcycleCalculator = motorcycleCalculator;
    }

    public DistanceAndTime getDistanceAndTime() {
        return distanceAndTime;
    }

    public ValorBandeiradaResponse getValorBandeiradaResponse() {
        return valorBandeiradaResponse;
    }

    public PriceCalculator getCarCalculator() {
        return carCalculator;
    }

    public PriceCalculator getMotorcycleCalculator() {
        return motorcycleCalculator;
    }

    /**
     * False when the route or the fares can't be had; a city the server has no fares for answers
     * with no city.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            if (distanceAndTime == null) {
                JSONObject leg = new JSONObject(HttpRequest.get("https://maps.googleapis.com/maps/api/directions/json", true,
                        "origin", originAddress.getLatitude() + "," + originAddress.getLongitude(),
                        "destination", destinationAddress.getLatitude() + "," + destinationAddress.getLongitude(),
                        "key", config.getMapKey()).body())
                        .getJSONArray("routes").getJSONObject(0).getJSONArray("legs").getJSONObject(0);
                distanceAndTime = new DistanceAndTime(leg.getJSONObject("distance").getInt("value") / 1000.0,
                        (int) Math.ceil(leg.getJSONObject("duration").getInt("value") / 60.0));
            }
            if (valorBandeiradaResponse == null) {
                ValorBandeiradaResponse fares = new Gson().fromJson(TaxifoneServiceClient.get("tarifas",
                        "cidade", originAddress.getSubAdminArea(), "estado", originAddress.getAdminArea()), ValorBandeiradaResponse.class);
                if (fares == null || fares.getCidade() == null) {
                    return false;
                }
                valorBandeiradaResponse = fares;
            }
        } catch (Exception e) {
            Log.e(LogUtil.getTag(CalculateRideCostAsyncTask.class), "erro ao calcular valor da corrida", e);
            return false;
        }

        ValorBandeiradaResponse fares = valorBandeiradaResponse;
        double km = distanceAndTime.distanceInKm;
        double minutes = distanceAndTime.timeInMinutes;
        carCalculator = new PriceCalculator(fares.getBandeirada(), fares.getValorKm(), fares.getValorKmBandeira2(),
                fares.getValorMinuto(), fares.getPercentualDesconto(), fares.getInicioBandeira2(), fares.getFimBandeira2(), km, minutes);
        motorcycleCalculator = new PriceCalculator(fares.getBandeiradaMoto(), fares.getValorKmMoto(), fares.getValorKmMoto(),
                fares.getValorMinutoMoto(), fares.getPercentualDesconto(), fares.getInicioBandeira2(), fares.getFimBandeira2(), km, minutes);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (!success) {
            if (showCityWithoutValuesDialog) {
                new AlertDialog.Builder(context).setTitle(R.string.attention)
                        .setMessage(R.string.city_without_values).setPositiveButton(android.R.string.ok, null).show();
            }
            return;
        }
        if (showEstimationDialog) {
            new AlertDialog.Builder(context).setTitle(R.string.attention)
                    .setMessage(context.getString(R.string.estimation, carCalculator.getCost(new Date(), false)))
                    .setPositiveButton(android.R.string.ok, null).show();
        }
        if (onSuccess != null) {
            onSuccess.run(this);
        }
    }
}
