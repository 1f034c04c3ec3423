package br.com.renrabex.taxifonecliente.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.model.ConfigResponse;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginResponse;
import br.com.renrabex.taxifonecliente.service.TaxifoneServiceClient;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.google.gson.Gson;

/**
 * Logs in with email and password. On success the account, its type and the company config are
 * stored and the main screen opens.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText emailEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        emailEditText = findViewById(R.id.emailEditText);
        passwordEditText = findViewById(R.id.passwordEditText);

        findViewById(R.id.forgotPasswordTextView).setOnClickListener(
                view -> startActivity(new Intent(this, ForgotPasswordActivity.class)));
        findViewById(R.id.loginButton).setOnClickListener(view -> login());
    }

    private void login() {
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        if (StringUtils.isNullOrEmpty(email)) {
            Toast.makeText(this, R.string.email_required, Toast.LENGTH_SHORT).show();
            return;
        } else if (StringUtils.isNullOrEmpty(password)) {
            Toast.makeText(this, R.string.password_required, Toast.LENGTH_SHORT).show();
            return;
        }

        ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.loading), true, false);
        TaxifoneServiceClient.inBackground(() -> {
            LoginResponse response = new Gson().fromJson(
                    TaxifoneServiceClient.get("usuarioDeTaxi/login", "email", email, "senha", password), LoginResponse.class);
            if (!response.isSucesso()) {
                return false;
            }
            LoginRequest account = new LoginRequest();
            account.setEmail(email);
            account.setPassword(password);
            account.setName(response.getName());
            account.setCpf(response.getCpf());
            account.setMobile(response.getMobile());
            account.setRe(response.getRe());
            account.setEmpresasSerializadas(response.getEmpresasSerializadas());
            PreferencesUtils.setObject("account", account);
            PreferencesUtils.setInt("account_type", response.getTipoConta());
            ConfigResponse config = ConfigTrackingActivity.fetchConfig();
            PreferencesUtils.setObject("config", config);
            return true;
        }, loggedIn -> {
            progressDialog.dismiss();
            if (loggedIn == null) {
                Toast.makeText(this, R.string.msg_service_unavailable, Toast.LENGTH_SHORT).show();
            } else if (!loggedIn) {
                Toast.makeText(this, R.string.login_invalid, Toast.LENGTH_SHORT).show();
            } else {
                TaxifoneClientApplication.setLoginDoneInCurrentSession(true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        });
    }
}
