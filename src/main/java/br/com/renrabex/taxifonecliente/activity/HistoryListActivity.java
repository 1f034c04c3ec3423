package br.com.renrabex.taxifonecliente.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;
import br.com.renrabex.taxifonecliente.util.Preferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's calls as the server keeps them. With EXTRA_SCHEDULED_ONLY only the scheduled ones,
 * each of which a tap offers to cancel.
 */
public class HistoryListActivity extends ToolbarActivity {

    public static final String EXTRA_SCHEDULED_ONLY = "EXTRA_SCHEDULED_ONLY";

    private ListView listView;
    private boolean scheduledOnly;

    @Override
    protected int getLayoutId() {
        return R.layout.list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scheduledOnly = getIntent().getBooleanExtra(EXTRA_SCHEDULED_ONLY, false);
        setTitle(scheduledOnly ? R.string.scheduled_requests : R.string.request_history);
        listView = findViewById(R.id.listView);
        load();
    }

    private void load() {
        TaxifoneServiceClient.inBackground(() -> new JSONArray(
                TaxifoneServiceClient.getWithAccount("pedido/listar", "agendados", scheduledOnly)), this::show);
    }

    private void show(JSONArray calls) {
        if (calls == null) {
            Toast.makeText(this, R.string.msg_service_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.optJSONObject(i);
            rows.add(getString(R.string.history_row, call.optString("data"), call.optString("endereco"), call.optString("status")));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        if (scheduledOnly) {
            updateScheduledCount(calls.length());
            listView.setOnItemClickListener((parent, view, position, id) -> confirmCancel(calls.optJSONObject(position).optString("codigo")));
        }
    }

    private void confirmCancel(String code) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.attention)
                .setMessage(R.string.cancel_scheduled_request)
                .setPositiveButton(R.string.yes, (dialog, which) -> TaxifoneServiceClient.inBackground(
                        () -> new JSONObject(TaxifoneServiceClient.getWithAccount("pedido/cancelar", "codigo", code)),
                        result -> {
                            if (result == null || !result.optBoolean("sucesso")) {
                                Toast.makeText(this, R.string.msg_service_unavailable, Toast.LENGTH_SHORT).show();
                            }
                            load();
                        }))
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /**
     * The drawer's marker reads the stored count of scheduled requests.
     */
    private void updateScheduledCount(int count) {
        ConfigResponse config = Preferences.getConfigResponse();
        config.setQtdePedidosAgendados(String.valueOf(count));
        PreferencesUtils.setObject("config", config);
    }
}
