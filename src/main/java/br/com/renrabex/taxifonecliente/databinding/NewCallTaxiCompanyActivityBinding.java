/*
 * Holds typed references to the views of the company-call screen and its two layout variables, a
 * CallTaxiCompanyVM and an adapter for the company spinner. The constructor takes each view once
 * and keeps it in a final field, so the references never change for the life of the binding. The
 * abstract setters are left to the concrete subclass that NewCallTaxiCompanyActivity creates. The
 * activity reads the toolbar, okButton and the extra spinners and edit texts straight from these
 * fields, and passes its view model in through setVm.
 */
package br.com.renrabex.taxifonecliente.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM;

/**
 * The binding of new_call_taxi_company_activity, in the form the data binding compiler gives it:
 * the views with an id, in the order of their names, and the layout's two variables.
 */
public abstract class NewCallTaxiCompanyActivityBinding extends ViewDataBinding {

    /**
     * Declared only as View. NewCallTaxiCompanyActivity casts it to Toolbar to use it as the
     * action bar, so the layout's view with this id must be a Toolbar.
     */
    public final View actionbarToolbar;
    public final LinearLayout companyLayout;
    public final Spinner companySpinner;
    public final LinearLayout costCenterLayout;
    public final Spinner costCenterSpinner;
    public final LinearLayout departmentLayout;
    public final Spinner departmentSpinner;
    public final EditText extra1EditText;
    public final LinearLayout extra1Layout;
    public final Spinner extra1Spinner;
    public final TextView extra1TextView;
    public final EditText extra2EditText;
    public final LinearLayout extra2Layout;
    public final Spinner extra2Spinner;
    public final TextView extra2TextView;
    public final LinearLayout level1Layout;
    public final TextView level1NameTextView;
    public final Spinner level1Spinner;
    public final LinearLayout level2Layout;
    public final TextView level2NameTextView;
    public final Spinner level2Spinner;
    public final TextView level3NameTextView;
    public final TextView level4NameTextView;
    public final TextView level5NameTextView;
    public final Button okButton;
    public final LinearLayout unitLayout;
    public final Spinner unitSpinner;

    /**
     * Holds the last view model passed in and is null by default. It is protected so that the
     * subclass's setVm can store it and getVm can read it back.
     */
    @Nullable
    protected CallTaxiCompanyVM mVm;

    /**
     * Held for the subclass's setCompanySpinnerAdapter. Like mVm it may be null, and no getter
     * exposes it here.
     */
    @Nullable
    protected ArrayAdapter mCompanySpinnerAdapter;

    /**
     * The parameters come in the same order as the fields. Several of them share a type, such as
     * the nine Spinners, so swapping two of them would still compile but would bind the wrong
     * views.
     */
    protected NewCallTaxiCompanyActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , View actionbarToolbar
            , LinearLayout companyLayout
            , Spinner companySpinner
            , LinearLayout costCenterLayout
            , Spinner costCenterSpinner
            , LinearLayout departmentLayout
            , Spinner departmentSpinner
            , EditText extra1EditText
            , LinearLayout extra1Layout
            , Spinner extra1Spinner
            , TextView extra1TextView
            , EditText extra2EditText
            , LinearLayout extra2Layout
            , Spinner extra2Spinner
            , TextView extra2TextView
            , LinearLayout level1Layout
            , TextView level1NameTextView
            , Spinner level1Spinner
            , LinearLayout level2Layout
            , TextView level2NameTextView
            , Spinner level2Spinner
            , TextView level3NameTextView
            , TextView level4NameTextView
            , TextView level5NameTextView
            , Button okButton
            , LinearLayout unitLayout
            , Spinner unitSpinner
            ) {
        // The component, root and field count go straight to ViewDataBinding, and the view fields
        // are assigned only after that call returns.
        super(bindingComponent, root, localFieldCount);
        this.actionbarToolbar = actionbarToolbar;
        this.companyLayout = companyLayout;
        this.companySpinner = companySpinner;
        this.costCenterLayout = costCenterLayout;
        this.costCenterSpinner = costCenterSpinner;
        this.departmentLayout = departmentLayout;
        this.departmentSpinner = departmentSpinner;
        this.extra1EditText = extra1EditText;
        this.extra1Layout = extra1Layout;
        this.extra1Spinner = extra1Spinner;
        this.extra1TextView = extra1TextView;
        this.extra2EditText = extra2EditText;
        this.extra2Layout = extra2Layout;
        this.extra2Spinner = extra2Spinner;
        this.extra2TextView = extra2TextView;
        this.level1Layout = level1Layout;
        this.level1NameTextView = level1NameTextView;
        this.level1Spinner = level1Spinner;
        this.level2Layout = level2Layout;
        this.level2NameTextView = level2NameTextView;
        this.level2Spinner = level2Spinner;
        this.level3NameTextView = level3NameTextView;
        this.level4NameTextView = level4NameTextView;
        this.level5NameTextView = level5NameTextView;
        this.okButton = okButton;
        this.unitLayout = unitLayout;
        this.unitSpinner = unitSpinner;
    }

    /**
     * Left to the subclass, which decides how a view model reaches mVm and the views. The activity
     * calls it once in onCreate, followed by executePendingBindings.
     */
    public abstract void setVm(@Nullable CallTaxiCompanyVM vm);

    /**
     * Returns mVm as it stands, so it gives null until a setVm implementation has stored a view
     * model.
     */
    @Nullable
    public CallTaxiCompanyVM getVm() {
        return mVm;
    }

    /**
     * ArrayAdapter is used as a raw type here, so nothing checks the type of its elements.
     */
    public abstract void setCompanySpinnerAdapter(@Nullable ArrayAdapter companySpinnerAdapter);

}
