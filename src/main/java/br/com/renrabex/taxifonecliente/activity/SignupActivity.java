package br.com.renrabex.taxifonecliente.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.google.gson.Gson;

/**
 * The user's data ("Meus dados"): the account in a form; saving sends it to the server and stores
 * what the server answers.
 */
public class SignupActivity extends ToolbarActivity {

    public static final String EXTRA_IS_NEW_USER = "EXTRA_IS_NEW_USER";
    public static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    private LoginRequest account;
    private EditText nameEditText;
    private EditText cpfEditText;
    private EditText mobileEditText;
    private EditText reEditText;

    @Override
    protected int getLayoutId() {
        return R.layout.signup_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getBooleanExtra(EXTRA_IS_NEW_USER, false) ? R.string.signup : R.string.my_data);

        String accountJson = getIntent().getStringExtra(EXTRA_ACCOUNT);
        account = accountJson != null ? new Gson().fromJson(accountJson, LoginRequest.class)
                : PreferencesUtils.getObject("account", LoginRequest.class);

        nameEditText = findViewById(R.id.nameEditText);
        cpfEditText = findViewById(R.id.cpfEditText);
        mobileEditText = findViewById(R.id.mobileEditText);
        reEditText = findViewById(R.id.reEditText);
        ((EditText) findViewById(R.id.emailEditText)).setText(account.getEmail());
        nameEditText.setText(account.getName());
        cpfEditText.setText(account.getCpf());
        mobileEditText.setText(account.getMobile());
        reEditText.setText(account.getRe());

        findViewById(R.id.saveButton).setOnClickListener(view -> save());
    }

    private void save() {
        String name = nameEditText.getText().toString().trim();
        if (StringUtils.isNullOrEmpty(name)) {
            Toast.makeText(this, R.string.name_required, Toast.LENGTH_SHORT).show();
            return;
        }
        String cpf = cpfEditText.getText().toString().trim();
        String mobile = mobileEditText.getText().toString().trim();
        String re = reEditText.getText().toString().trim();
        TaxifoneServiceClient.inBackground(() -> new Gson().fromJson(TaxifoneServiceClient.getWithAccount("usuarioDeTaxi/salvar",
                "nome", name, "cpf", cpf, "celular", mobile, "re", re), LoginResponse.class), response -> {
            if (response == null || !response.isSucesso()) {
                Toast.makeText(this, R.string.msg_service_unavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            account.setName(response.getName());
            account.setCpf(response.getCpf());
            account.setMobile(response.getMobile());
            account.setRe(response.getRe());
            PreferencesUtils.setObject("account", account);
            Toast.makeText(this, R.string.data_saved, Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
