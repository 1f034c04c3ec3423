/*
 * Lets the user fill in the company fields of a taxi request. onCreate reads the request from the
 * intent and the account's serialized companies from preferences, then binds a CallTaxiCompanyVM
 * built from those companies. On OK, save copies the view model's selections and the two extra
 * values into that same request object and returns it with RESULT_OK. finish is overridden to flag
 * any exit that did not go through save.
 */
package br.com.renrabex.taxifonecliente.feature.calltaxicompany;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import br.com.adavlissoftware.commons.utils.PreferencesUtils;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.databinding.NewCallTaxiCompanyActivityBinding;
import br.com.renrabex.taxifonecliente.databinding.NewCallTaxiCompanyActivityBindingImpl;
import br.com.renrabex.taxifonecliente.local.Constants;
import br.com.renrabex.taxifonecliente.model.Company;
import br.com.renrabex.taxifonecliente.model.Department;
import br.com.renrabex.taxifonecliente.model.Level1;
import br.com.renrabex.taxifonecliente.model.Level2;
import br.com.renrabex.taxifonecliente.model.Unit;
import br.com.renrabex.taxifonecliente.remote.model.CallTaxiRequest;
import br.com.renrabex.taxifonecliente.remote.model.LoginRequest;

/**
 * The company data of a company call, chosen from the account's companies. OK writes the choices
 * into the request and returns it; leaving otherwise sets Constants.resetCompany.
 */
public class NewCallTaxiCompanyActivity extends AppCompatActivity {

    /**
     * The same key names both the incoming request and the updated request in the result intent,
     * so the caller reads its answer under the name it sent.
     */
    public static final String EXTRA_CALL_TAXI_REQUEST = NewCallTaxiCompanyActivity.class.getSimpleName() + ".EXTRA_CALL_TAXI_REQUEST";

    private NewCallTaxiCompanyActivityBinding binding;
    private CallTaxiCompanyVM vm;
    private CallTaxiRequest request;
    /**
     * Set only by save, just before finish, so that finish can tell a confirmed exit from one that
     * was left without saving.
     */
    private boolean saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.new_call_taxi_company_activity, null);
        setContentView(root);
        binding = new NewCallTaxiCompanyActivityBindingImpl(null, root);

        setSupportActionBar((Toolbar) binding.actionbarToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must supply this request, because save writes its fields into this object.
        request = (CallTaxiRequest) getIntent().getSerializableExtra(EXTRA_CALL_TAXI_REQUEST);
        // Expects an account stored under "account". Its serialized companies are parsed, and the
        // view model preselects the first of them.
        LoginRequest account = PreferencesUtils.getObject("account", LoginRequest.class);
        vm = new CallTaxiCompanyVM(Company.parseCompanies(account.getEmpresasSerializadas()));
        binding.setVm(vm);
        binding.executePendingBindings();

        binding.okButton.setOnClickListener(view -> save());
    }

    private void save() {
        Company company = vm.companyObservable.get();
        Level1 level1 = vm.level1Observable.get();
        Level2 level2 = vm.level2Observable.get();
        Unit unit = vm.unitObservable.get();
        Department department = vm.departmentObservable.get();
        // Each missing selection is written as null, so a company without levels, units or
        // departments clears those ids in the request instead of keeping older values.
        request.setCompanyId(company == null ? null : company.getId());
        request.setCompanyName(company == null ? null : company.getName());
        request.setLevel1Id(level1 == null ? null : level1.getId());
        request.setLevel2Id(level2 == null ? null : level2.getId());
        request.setCentroCustoUnidadeId(unit == null ? null : unit.getId());
        request.setCentroCustoDepartamentoId(department == null ? null : department.getId());
        request.setCentroCusto(vm.costCenterObservable.get());
        // The extras are read from the views, not from the view model. When the company hides an
        // extra, an empty string is written rather than null.
        request.setExtra1(company != null && company.isShowExtra1() ? extraValue(binding.extra1Spinner, binding.extra1EditText) : "");
        request.setExtra2(company != null && company.isShowExtra2() ? extraValue(binding.extra2Spinner, binding.extra2EditText) : "");

        // saved must be set before finish is called, because finish checks it to decide whether to
        // set the reset flag.
        saved = true;
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_CALL_TAXI_REQUEST, request));
        finish();
    }

    /**
     * The spinner's choice when the spinner is shown, else the typed text.
     */
    private static String extraValue(Spinner spinner, EditText editText) {
        // The selected item is cast to String, so the spinner's adapter must hold strings. A
        // spinner in any state other than VISIBLE falls back to the trimmed text, for example "
        // ABC " becomes "ABC".
        return spinner.getVisibility() == View.VISIBLE ? (String) spinner.getSelectedItem() : editText.getText().toString().trim();
    }

    @Override
    public void finish() {
        // Any finish without a save first, including the up button below, sets the shared flag.
        // Nothing here clears it again.
        if (!saved) {
            Constants.resetCompany = true;
        }
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
