package br.com.renrabex.taxifonecliente.activity;

import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;

import com.google.gson.Gson;

/**
 * A screen that, while shown, refreshes the stored "config" from the server now and then.
 */
public abstract class ConfigTrackingActivity extends AppCompatActivity {

    private static final long CONFIG_REFRESH_INTERVAL_MILLIS = 60 * 1000;

    private final Handler handler = new Handler();
    private boolean trackingConfig = true;

    private final Runnable refreshConfig = new Runnable() {
        @Override
        public void run() {
            TaxifoneServiceClient.inBackground(ConfigTrackingActivity::fetchConfig, config -> {
                if (config != null) {
                    PreferencesUtils.setObject("config", config);
                }
            });
            handler.postDelayed(this, CONFIG_REFRESH_INTERVAL_MILLIS);
        }
    };

    /**
     * The stored account's config as the server has it now. Blocks.
     */
    public static ConfigResponse fetchConfig() {
        return new Gson().fromJson(TaxifoneServiceClient.getWithAccount("configuracao"), ConfigResponse.class);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (trackingConfig) {
            handler.postDelayed(refreshConfig, CONFIG_REFRESH_INTERVAL_MILLIS);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshConfig);
    }

    public void stopTrackingConfig() {
        trackingConfig = false;
        handler.removeCallbacks(refreshConfig);
    }
}
