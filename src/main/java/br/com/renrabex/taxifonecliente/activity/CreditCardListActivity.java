package br.com.renrabex.taxifonecliente.activity;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.CreditCardValues;
import br.com.renrabex.taxifonecliente.repository.CreditCardRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved credit cards; "add" opens CreditCardAddScanActivity.
 */
public class CreditCardListActivity extends ToolbarActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.list_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<String> aliases = new ArrayList<>();
        for (CreditCardValues card : new CreditCardRepository().list()) {
            aliases.add(card.getAlias());
        }
        ((ListView) findViewById(R.id.listView)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, aliases));
    }

    @Override
    protected boolean hasAddAction() {
        return true;
    }

    @Override
    protected void onAdd() {
        startActivity(new Intent(this, CreditCardAddScanActivity.class));
    }
}
