package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;

import org.json.JSONObject;

/**
 * The user's current call and its status, as the server reports it.
 */
public class CallStatusActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.text_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.call_status);
        TextView textView = findViewById(R.id.textView);
        textView.setText(R.string.loading);
        TaxifoneServiceClient.inBackground(() -> new JSONObject(TaxifoneServiceClient.getWithAccount("pedido/status")), call -> {
            if (call == null) {
                textView.setText(R.string.msg_service_unavailable);
            } else if (!call.has("codigo")) {
                textView.setText(R.string.no_current_call);
            } else {
                textView.setText(getString(R.string.call_status_text, call.optString("codigo"),
                        call.optString("endereco"), call.optString("status")));
            }
        });
    }
}
