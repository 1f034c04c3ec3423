package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.util.Preferences;

/**
 * The config's partners text.
 */
public class PartnersActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.text_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.partners);
        ((TextView) findViewById(R.id.textView)).setText(Html.fromHtml(Preferences.getConfigResponse().getParceiros()));
    }
}
