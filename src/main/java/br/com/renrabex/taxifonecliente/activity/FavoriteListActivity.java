package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.fragment.FavoriteListFragment;
import br.com.renrabex.taxifonecliente.repository.FavoriteAddressRepository;
import br.com.renrabex.taxifonecliente.valueobject.TaxifoneAddress;

import com.google.gson.Gson;

/**
 * The favorites (FavoriteListFragment); "add" opens FavoriteAddActivity and stores what it returns.
 */
public class FavoriteListActivity extends ToolbarActivity {

    private static final int REQUEST_CODE_ADD_FAVORITE = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.list_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.listView).setVisibility(View.GONE);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.contentContainer, FavoriteListFragment.newInstance()).commit();
        }
    }

    @Override
    protected boolean hasAddAction() {
        return true;
    }

    @Override
    protected void onAdd() {
        startActivityForResult(new Intent(this, FavoriteAddActivity.class), REQUEST_CODE_ADD_FAVORITE);
    }

    /**
     * The list refreshes itself when the screen comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_ADD_FAVORITE && resultCode == Activity.RESULT_OK) {
            TaxifoneAddress favorite = new Gson().fromJson(
                    data.getStringExtra(FavoriteAddActivity.EXTRA_FAVORITE_ADDRESS), TaxifoneAddress.class);
            new FavoriteAddressRepository().addFavorite(favorite);
        }
    }
}
