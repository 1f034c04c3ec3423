/*
 * Asks the server to send password-reset instructions to an e-mail address. The send button checks
 * that the e-mail is present and well formed, builds a GET URL carrying the company code and the
 * e-mail, and runs the request in an AsyncTask behind a modal progress dialog. The response is
 * read as JSON, and its "sucesso" flag chooses between a short failure toast and a confirmation
 * dialog that closes the screen when acknowledged. Debuggable builds target a different host.
 */
package br.com.renrabex.taxifonecliente.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.TaxifoneClientApplication;
import br.com.renrabex.taxifonecliente.remote.util.LogUtil;
import br.com.renrabex.taxifonecliente.util.StringUtils;

import com.github.kevinsawicki.http.HttpRequest;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private EditText emailEditText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);

        toolbar = findViewById(R.id.actionbar_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailEditText = findViewById(R.id.emailEditText);

        // Held in a local so that the lambda and the AsyncTask both use the activity as their
        // Context.
        Activity activity = this;
        findViewById(R.id.sendButton).setOnClickListener((view) -> {

            String email = emailEditText.getText().toString();
            // Each failed check shows an alert and returns before any request is made.
            if (StringUtils.isNullOrEmpty(email)) {

                new AlertDialog.Builder(activity)
                        .setTitle(R.string.attention)
                        .setMessage(R.string.email_required)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            }
            else if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.attention)
                        .setMessage(R.string.email_invalid)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                return;
            }

            String companyCode = activity.getResources().getString(R.string.company_code);
            // Both query values go through Uri.encode, so characters such as @, + or & in the
            // e-mail cannot break the query string.
            String url = "https://"
                    + (TaxifoneClientApplication.isDebuggable()
                    ? "192.168.0.109:8443" : "app-server.example")
                    + "/portal/usuarioDeTaxi/recuperarSenha?codigoDeEmpresa="
                    + Uri.encode(companyCode)
                    + "&email=" + Uri.encode(email);

            // Anonymous task that captures url and activity; its two fields live only for this one
            // request.
            new AsyncTask<Void, Void, JSONObject>() {

                private ProgressDialog progressDialog;
                // Set when the request or the JSON parsing throws; onPostExecute then reports
                // failure whatever the result holds.
                private boolean isError;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                    progressDialog = new ProgressDialog(activity, 0);
                    // Not cancelable, so the user cannot act again until the task dismisses the
                    // dialog.
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(R.string.wait);
                    progressDialog.setMessage(activity.getResources().getString(R.string.loading));
                    progressDialog.show();
                }

                @Override
                protected JSONObject doInBackground(Void... o) {

                    try {
                        Log.i(LogUtil.getTag(ForgotPasswordActivity.class), "chamando url: " + url);
                        HttpRequest request = HttpRequest.get(url);
                        // Servidor de desenvolvimento usa certificado próprio
                        if (TaxifoneClientApplication.isDebuggable()) {
                            request.trustAllCerts();
                            request.trustAllHosts();
                        }
                        // The whole body must be a JSON object; anything else throws and is
                        // handled as an error.
                        return new JSONObject(request.body());
                    } catch (Exception e) {
                        Log.e(LogUtil.getTag(ForgotPasswordActivity.class), "erro ao chamar serviço: " + url, e);
                        isError = true;
                    }

                    return null;
                }

                @Override
                protected void onCancelled() {

                    // Dismisses the dialog when the task is cancelled, because onPostExecute then
                    // returns early.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                }

                @Override
                protected void onPostExecute(JSONObject result) {

                    if (isCancelled()) {
                        return;
                    }

                    if (progressDialog.isShowing())
                        progressDialog.dismiss();

                    boolean sucesso;
                    try {
                        // When the request failed, result is null, so this throws and is caught,
                        // which also gives false; a response without a "sucesso" key ends the same
                        // way.
                        sucesso = result.getBoolean("sucesso");
                    } catch (Exception ex) {
                        Log.e(LogUtil.getTag(ForgotPasswordActivity.class), "erro ao ler json", ex);
                        sucesso = false;
                    }

                    // Network errors, unreadable JSON and a false flag all show the same not-found
                    // toast and keep the screen open.
                    if (isError || !sucesso) {

                        Toast.makeText(ForgotPasswordActivity.this, "Usuário não encontrado.", Toast.LENGTH_SHORT).show();
                    } else {

                        // The screen closes only after the user acknowledges the success message.
                        new AlertDialog.Builder(activity)
                                    .setTitle(R.string.attention)
                                    .setMessage("E-mail com instruções para redefinição de senha enviado com sucesso.")
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .show();
                    }
                }
            }.execute((Void[]) null);
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        // The up arrow simply closes the screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
