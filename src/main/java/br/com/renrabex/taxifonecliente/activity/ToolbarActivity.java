package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import br.com.renrabex.taxifonecliente.R;

/**
 * A screen whose layout has the toolbar actionbar_toolbar; Up closes it. Screens with an "add"
 * action (hasAddAction) get it in the toolbar and handle it in onAdd.
 */
public abstract class ToolbarActivity extends ConfigTrackingActivity {

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Toolbar toolbar = findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected boolean hasAddAction() {
        return false;
    }

    protected void onAdd() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (hasAddAction()) {
            getMenuInflater().inflate(R.menu.add_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.add_action) {
            onAdd();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
