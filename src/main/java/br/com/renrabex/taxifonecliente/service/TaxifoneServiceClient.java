package br.com.renrabex.taxifonecliente.service;

import android.os.AsyncTask;
import android.util.Log;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.service.OriginalServiceResultHandler;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;

import com.github.kevinsawicki.http.HttpRequest;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Talks to the company server, whose operations live under /portal/, through HttpRequest. The
 * static calls block, so they run in background tasks.
 */
public class TaxifoneServiceClient {

    private static final String SERVER_URL = "https://app-server.example/portal/";

    /**
     * GET of an operation with the company code and the given name/value pairs; gives the body.
     */
    public static String get(String operation, Object... params) {
        List<Object> all = new ArrayList<>();
        all.add("codigoDeEmpresa");
        all.add(TaxifoneClientApplication.getContext().getString(R.string.company_code));
        all.addAll(Arrays.asList(params));
        return HttpRequest.get(SERVER_URL + operation, true, all.toArray()).body();
    }

    /**
     * Like get, with the stored account's email and password added.
     */
    public static String getWithAccount(String operation, Object... params) {
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        List<Object> all = new ArrayList<>(Arrays.asList("email", account.getEmail(), "senha", account.getPassword()));
        all.addAll(Arrays.asList(params));
        return get(operation, all.toArray());
    }

    /**
     * POST of an object as JSON; gives the body.
     */
    public static String postJson(String operation, Object body) {
        return HttpRequest.post(SERVER_URL + operation)
                .contentType(HttpRequest.CONTENT_TYPE_JSON, HttpRequest.CHARSET_UTF8)
                .send(new Gson().toJson(body)).body();
    }

    public interface OnResult<T> {
        void onResult(T result);
    }

    /**
     * Runs the work in the background and hands its result, or null when it failed, to onResult on
     * the main thread.
     */
    public static <T> void inBackground(Callable<T> work, OnResult<T> onResult) {
        new AsyncTask<Void, Void, T>() {
            @Override
            protected T doInBackground(Void... voids) {
                try {
                    return work.call();
                } catch (Exception e) {
                    Log.e(LogUtil.getTag(TaxifoneServiceClient.class), "erro ao chamar serviço", e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                onResult.onResult(result);
            }
        }.execute();
    }

    /**
     * Sends the call in the background and answers on the main thread with a CallTaxiResponse,
     * or a failure when the server can't be reached or answers what can't be read.
     */
    public void call(CallTaxiRequest request, OriginalServiceResultHandler handler) {
        inBackground(() -> new Gson().fromJson(postJson("pedido/chamar", request), CallTaxiResponse.class), response -> {
            if (response == null) {
                handler.onFailure("erro ao chamar táxi");
            } else {
                handler.onSucess(response);
            }
        });
    }
}
