package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.util.LangUtil;
import br.com.renrabex.taxifonecliente.util.Preferences;

import java.util.List;

/**
 * The call's preferences. Each one is offered only when the config offers it, as in
 * CallTaxiFragment.thereIsPreferencesToChoose; OK returns the request under EXTRA_CALL_TAXI_REQUEST.
 */
public class CallTaxiPreferencesActivity extends ToolbarActivity {

    public static final String EXTRA_CALL_TAXI_REQUEST = CallTaxiPreferencesActivity.class.getSimpleName() + ".EXTRA_CALL_TAXI_REQUEST";

    private CallTaxiRequest request;
    private ConfigResponse config;

    @Override
    protected int getLayoutId() {
        return R.layout.call_taxi_preferences_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = (CallTaxiRequest) getIntent().getSerializableExtra(EXTRA_CALL_TAXI_REQUEST);
        config = Preferences.getConfigResponse();

        EditText passengers = findViewById(R.id.passengersEditText);
        EditText luggage = findViewById(R.id.luggageEditText);
        show(R.id.passengersLayout, config.showQtdePassageiros());
        show(R.id.luggageLayout, config.showQtdeBagagens());
        passengers.setText(String.valueOf(request.getPassangers()));
        luggage.setText(String.valueOf(request.getVolumes()));

        CheckBox accessible = checkBox(R.id.accessibleCheckBox, config.getTaxiAcessivel(), request.isAccessibility());
        CheckBox airConditioner = checkBox(R.id.airConditionerCheckBox, config.getArCondicionado(), request.isAirConditioner());
        CheckBox optional = checkBox(R.id.optionalCheckBox, config.getTaxiOpcional(), request.isTaxiOpcional());
        CheckBox special = checkBox(R.id.specialCheckBox, config.getTaxiEspecial(), request.isTaxiEspecial());
        Spinner carType = spinner(R.id.carTypeLayout, R.id.carTypeSpinner, config.getCarTypeList(), request.getCarType());
        Spinner driverLanguage = spinner(R.id.driverLanguageLayout, R.id.driverLanguageSpinner, config.getDriverLanguageList(), request.getDriverLanguage());

        findViewById(R.id.okButton).setOnClickListener(view -> {
            if (config.showQtdePassageiros()) request.setPassangers(parse(passengers, 1));
            if (config.showQtdeBagagens()) request.setVolumes(parse(luggage, 0));
            request.setAccessibility(accessible.isChecked());
            request.setAirConditioner(airConditioner.isChecked());
            request.setTaxiOpcional(optional.isChecked());
            request.setTaxiEspecial(special.isChecked());
            if (!config.getCarTypeList().isEmpty()) request.setCarType((String) carType.getSelectedItem());
            if (!config.getDriverLanguageList().isEmpty()) request.setDriverLanguage((String) driverLanguage.getSelectedItem());
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_CALL_TAXI_REQUEST, request));
            finish();
        });
    }

    private void show(int viewId, boolean visible) {
        findViewById(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A check box named by the config's text, shown only when there is one.
     */
    private CheckBox checkBox(int viewId, String text, boolean checked) {
        CheckBox checkBox = findViewById(viewId);
        show(viewId, !LangUtil.isNullOrEmpty(text));
        checkBox.setText(text);
        checkBox.setChecked(checked);
        return checkBox;
    }

    private Spinner spinner(int layoutId, int spinnerId, List<String> options, String selected) {
        Spinner spinner = findViewById(spinnerId);
        show(layoutId, !options.isEmpty());
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, options));
        spinner.setSelection(Math.max(0, options.indexOf(selected)));
        return spinner;
    }

    private static int parse(EditText editText, int orElse) {
        try {
            return Integer.parseInt(editText.getText().toString().trim());
        } catch (NumberFormatException e) {
            return orElse;
        }
    }
}
