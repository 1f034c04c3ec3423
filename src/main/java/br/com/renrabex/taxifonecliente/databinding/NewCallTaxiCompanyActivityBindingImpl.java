/*
 * Binds a call-taxi-company screen layout to a CallTaxiCompanyVM. It looks up the layout's views,
 * keeps twelve of the view model's ObservableField properties registered for change notification,
 * and copies their values into eight spinners, their surrounding layouts, and the extra1 and
 * extra2 edit texts and labels. Changes reach the screen through one shared bit mask, mDirtyFlags:
 * setVm, invalidateAll and the onChangeVm handlers set bits under a lock, and executeBindings
 * takes and clears the mask, reads only the properties whose bits are set, then writes the values
 * to the views. In the other direction, six spinner selection listeners are attached whenever the
 * invalidateAll bit is set, and they funnel into _internalCallbackOnItemSelected, which forwards
 * each selection to the matching view model method. The constructor ends with invalidateAll so
 * that the first binding pass both attaches those listeners and reads every property.
 */
package br.com.renrabex.taxifonecliente.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;

import br.com.renrabex.taxifonecliente.BR;
import br.com.renrabex.taxifonecliente.R;
import br.com.renrabex.taxifonecliente.feature.calltaxicompany.CallTaxiCompanyVM;
import br.com.renrabex.taxifonecliente.util.LangUtil;

/**
 * Implementing the OnItemSelected.Listener interface lets the six callback objects built in the
 * constructor hand every spinner selection back to this instance, tagged with the sourceId each
 * was created with.
 */
public class NewCallTaxiCompanyActivityBindingImpl extends NewCallTaxiCompanyActivityBinding implements br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected.Listener {

    /**
     * The layout has no included sub-layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the IDs of views that carry no binding expression to fixed slots 21 to 27 of the
        // bindings array, after the bound views in slots 0 to 20. The toolbar, the level label
        // text views and the OK button are reached this way.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.actionbar_toolbar, 21);
        sViewsWithIds.put(R.id.level1NameTextView, 22);
        sViewsWithIds.put(R.id.level2NameTextView, 23);
        sViewsWithIds.put(R.id.level3NameTextView, 24);
        sViewsWithIds.put(R.id.level4NameTextView, 25);
        sViewsWithIds.put(R.id.level5NameTextView, 26);
        sViewsWithIds.put(R.id.okButton, 27);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    @Nullable
    private final android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback2;
    /**
     * Each callback field holds a listener whose sourceId equals the digit in its name. The
     * constructor creates all six, and executeBindings attaches them to the spinners.
     */
    @Nullable
    private final android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback1;
    @Nullable
    private final android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback6;
    @Nullable
    private final android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback5;
    @Nullable
    private final android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback4;
    @Nullable
    private final android.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected mCallback3;

    /**
     * mapBindings walks the root view and fills an array of 28 slots, indexes 0 to 27, which
     * covers the highest slot, 27, used by sViewsWithIds and by the constructor below.
     */
    public NewCallTaxiCompanyActivityBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    /**
     * Hands each view from the bindings array to the parent class in the parent constructor's
     * parameter order; for example, slot 2 becomes companySpinner and slot 27 the OK button. The
     * 12 tells the parent how many observable slots to track, matching the local field ids 0 to 11
     * used by updateRegistration and onFieldChange.
     */
    private NewCallTaxiCompanyActivityBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 12
            , (android.view.View) bindings[21]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Spinner) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.Spinner) bindings[10]
            , (android.widget.EditText) bindings[15]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.Spinner) bindings[16]
            , (android.widget.TextView) bindings[14]
            , (android.widget.EditText) bindings[19]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.Spinner) bindings[20]
            , (android.widget.TextView) bindings[18]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[22]
            , (android.widget.Spinner) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[23]
            , (android.widget.Spinner) bindings[6]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.Button) bindings[27]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Spinner) bindings[8]
            );
        // Sets the tag of each bound view to null after mapBindings has used it to place that view
        // in the array.
        this.companyLayout.setTag(null);
        this.companySpinner.setTag(null);
        this.costCenterLayout.setTag(null);
        this.costCenterSpinner.setTag(null);
        this.departmentLayout.setTag(null);
        this.departmentSpinner.setTag(null);
        this.extra1EditText.setTag(null);
        this.extra1Layout.setTag(null);
        this.extra1Spinner.setTag(null);
        this.extra1TextView.setTag(null);
        this.extra2EditText.setTag(null);
        this.extra2Layout.setTag(null);
        this.extra2Spinner.setTag(null);
        this.extra2TextView.setTag(null);
        this.level1Layout.setTag(null);
        this.level1Spinner.setTag(null);
        this.level2Layout.setTag(null);
        this.level2Spinner.setTag(null);
        // Slot 0 is the root LinearLayout. It has no field in the parent class, so it is kept here
        // and its tag is cleared like the others.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.unitLayout.setTag(null);
        this.unitSpinner.setTag(null);
        // Records this binding on the root view so it can later be found from that view.
        setRootTag(root);
        // listeners
        mCallback2 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 2);
        mCallback1 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 1);
        mCallback6 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 6);
        mCallback5 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 5);
        mCallback4 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 4);
        mCallback3 = new br.com.renrabex.taxifonecliente.generated.callback.OnItemSelected(this, 3);
        // Runs after all six callback fields are assigned. It sets only the invalidateAll bit and
        // requests a rebind, so the first executeBindings reads every vm property and attaches
        // those listeners.
        invalidateAll();
    }

    /**
     * Assigns, rather than ORs, the invalidateAll bit 0x4000, dropping any pending bits. That is
     * enough because every mask tested for a property in executeBindings includes 0x4000, so the
     * next pass rereads all properties and also reattaches the spinner listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the mask under the same lock the setters and handlers use. Any set bit, whether
        // from invalidateAll, setVm or a field change not yet bound, means a pass is due.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable by its BR id to the typed setter. Returning false for any other id tells
     * the caller this layout has no such variable. A null value still counts as set, and a
     * non-null object of the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.vm == variableId) {
            setVm((CallTaxiCompanyVM) variable);
        }
        else if (BR.companySpinnerAdapter == variableId) {
            setCompanySpinnerAdapter((ArrayAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the new view model first, then sets bit 0x1000, which every property mask in
     * executeBindings includes, so the next pass rereads all twelve properties from the new object
     * and moves each observable registration to it. The spinner listeners are not reattached here;
     * they read mVm at selection time instead.
     */
    @Override
    public void setVm(@Nullable CallTaxiCompanyVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }
    /**
     * Only stores the reference; no dirty bit is set and no rebind is requested.
     */
    @Override
    public void setCompanySpinnerAdapter(@Nullable ArrayAdapter CompanySpinnerAdapter) {
        this.mCompanySpinnerAdapter = CompanySpinnerAdapter;
    }

    /**
     * Called when a registered observable notifies. localFieldId is the id that executeBindings
     * passed to updateRegistration, so id 6, the cost center field, lands in
     * onChangeVmCostCenterObservable and sets bit 1 << 6 = 0x40. Any other id returns false,
     * meaning no rebind is needed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeVmLevel1Observable((android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level1>) object, fieldId);
            case 1 :
                return onChangeVmLevel2Observable((android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level2>) object, fieldId);
            case 2 :
                return onChangeVmUnitListObservable((android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Unit>>) object, fieldId);
            case 3 :
                return onChangeVmDepartmentObservable((android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Department>) object, fieldId);
            case 4 :
                return onChangeVmCostCenterListObservable((android.databinding.ObservableField<java.util.List<java.lang.String>>) object, fieldId);
            case 5 :
                return onChangeVmLevel2ListObservable((android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level2>>) object, fieldId);
            case 6 :
                return onChangeVmCostCenterObservable((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeVmCompanyObservable((android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Company>) object, fieldId);
            case 8 :
                return onChangeVmCompanyListObservable((android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Company>>) object, fieldId);
            case 9 :
                return onChangeVmUnitObservable((android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Unit>) object, fieldId);
            case 10 :
                return onChangeVmLevel1ListObservable((android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level1>>) object, fieldId);
            case 11 :
                return onChangeVmDepartmentListObservable((android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Department>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmLevel1Observable(android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level1> VmLevel1Observable, int fieldId) {
        // Only a whole-object notification, BR._all, which ObservableField sends from set, marks
        // the bit; any other field id is ignored and returns false. Returning true asks the parent
        // to schedule a rebind. The same pattern repeats in the eleven handlers below, each with
        // its own bit from the flag mapping.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLevel2Observable(android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level2> VmLevel2Observable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUnitListObservable(android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Unit>> VmUnitListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 covers only the department selection; the department list and its section visibility
     * use bit 0x800.
     */
    private boolean onChangeVmDepartmentObservable(android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Department> VmDepartmentObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCostCenterListObservable(android.databinding.ObservableField<java.util.List<java.lang.String>> VmCostCenterListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLevel2ListObservable(android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level2>> VmLevel2ListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmCostCenterObservable(android.databinding.ObservableField<java.lang.String> VmCostCenterObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 drives the largest block of executeBindings: the company selection and both extra
     * sections.
     */
    private boolean onChangeVmCompanyObservable(android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Company> VmCompanyObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 covers the company list and, through companySectionVisibility, the visibility of
     * the whole company section.
     */
    private boolean onChangeVmCompanyListObservable(android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Company>> VmCompanyListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmUnitObservable(android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Unit> VmUnitObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmLevel1ListObservable(android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level1>> VmLevel1ListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmDepartmentListObservable(android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Department>> VmDepartmentListObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Works in two phases. First, for each property whose own bit, the vm bit or the invalidateAll
     * bit is set, it reads the ObservableField from the vm, re-registers it under its local id and
     * gets its value. Then it applies those values to the views under the same masks. All values
     * are computed into locals before any view is touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them under the lock, so a property that changes while
        // this pass runs sets a fresh bit for the following pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads mVm once into a local, so the whole pass uses one view model object even if setVm
        // runs meanwhile.
        CallTaxiCompanyVM vm = mVm;
        br.com.renrabex.taxifonecliente.model.Level1 vmLevel1ObservableGet = null;
        br.com.renrabex.taxifonecliente.model.Level2 vmLevel2ObservableGet = null;
        java.util.List<br.com.renrabex.taxifonecliente.model.Unit> vmUnitListObservableGet = null;
        // Visibility locals start at 0, the value of View.VISIBLE, and keep it whenever the vm is
        // null. A layout whose branch is skipped keeps its old visibility, because the apply phase
        // does not touch it either.
        int vmUnitListVisibility = 0;
        br.com.renrabex.taxifonecliente.model.Department vmDepartmentObservableGet = null;
        java.util.List<java.lang.String> vmCostCenterListObservableGet = null;
        int vmCostCenterListVisibility = 0;
        java.util.List<br.com.renrabex.taxifonecliente.model.Level2> vmLevel2ListObservableGet = null;
        int vmLevel2ListVisibility = 0;
        java.lang.String vmCostCenterObservableGet = null;
        br.com.renrabex.taxifonecliente.model.Company vmCompanyObservableGet = null;
        java.lang.String vmCompanyExtra1 = null;
        java.lang.String vmCompanyExtra2 = null;
        java.util.List<java.lang.String> vmCompanyExtra1List = null;
        java.util.List<java.lang.String> vmCompanyExtra2List = null;
        int vmCompanyExtra1LayoutVisibility = 0;
        int vmCompanyExtra2LayoutVisibility = 0;
        int vmCompanyExtra1EditTextVisibility = 0;
        int vmCompanyExtra2EditTextVisibility = 0;
        int vmCompanyExtra1SpinnerVisibility = 0;
        int vmCompanyExtra2SpinnerVisibility = 0;
        java.util.List<br.com.renrabex.taxifonecliente.model.Company> vmCompanyListObservableGet = null;
        int vmCompanyVisibility = 0;
        br.com.renrabex.taxifonecliente.model.Unit vmUnitObservableGet = null;
        java.util.List<br.com.renrabex.taxifonecliente.model.Level1> vmLevel1ListObservableGet = null;
        int vmLevel1ListVisibility = 0;
        java.util.List<br.com.renrabex.taxifonecliente.model.Department> vmDepartmentListObservableGet = null;
        int vmDepartmentListVisibility = 0;

        // 0x5fff covers bits 0 to 12 plus invalidateAll (0x4000). Bit 13, the adapter bit, is left
        // out, so a mask holding only that bit skips all property reads.
        if ((dirtyFlags & 0x5fffL) != 0) {


            // Each property mask is that property's own bit plus the vm bit 0x1000 and the
            // invalidateAll bit 0x4000. Worked case: a level1 change sets 0x1, and 0x1 & 0x5001 is
            // nonzero while 0x1 & 0x5002 is zero, so only level1 is reread. setVm sets 0x1000,
            // which passes every such test.
            if ((dirtyFlags & 0x5001L) != 0) {
                    // read vm.level1Observable
                    android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level1> vmLevel1Observable = ((vm != null) ? vm.level1Observable : null);
                    // Registers a listener on the current ObservableField under local id 0,
                    // replacing any registration held for that id. After setVm, the old view
                    // model's field therefore no longer triggers onFieldChange, and a null field
                    // clears the registration.
                    updateRegistration(0, vmLevel1Observable);

                    // read vm.level1Observable.get()
                    vmLevel1ObservableGet = ((vmLevel1Observable != null) ? vmLevel1Observable.get() : null);
            }
            if ((dirtyFlags & 0x5002L) != 0) {
                    // read vm.level2Observable
                    android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Level2> vmLevel2Observable = ((vm != null) ? vm.level2Observable : null);
                    updateRegistration(1, vmLevel2Observable);

                    // read vm.level2Observable.get()
                    vmLevel2ObservableGet = ((vmLevel2Observable != null) ? vmLevel2Observable.get() : null);
            }
            // Each list section takes its layout visibility from vm.listSectionVisibility applied
            // to the list value, which may be null. Without a vm, the visibility stays 0.
            if ((dirtyFlags & 0x5004L) != 0) {
                    // read vm.unitListObservable
                    android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Unit>> vmUnitListObservable = ((vm != null) ? vm.unitListObservable : null);
                    updateRegistration(2, vmUnitListObservable);


                    // read vm.unitListObservable.get()
                    vmUnitListObservableGet = ((vmUnitListObservable != null) ? vmUnitListObservable.get() : null);
                    // read vm.listSectionVisibility(vm.unitListObservable.get())
                    vmUnitListVisibility = ((vm != null) ? vm.listSectionVisibility(vmUnitListObservableGet) : 0);
            }
            if ((dirtyFlags & 0x5008L) != 0) {
                    // read vm.departmentObservable
                    android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Department> vmDepartmentObservable = ((vm != null) ? vm.departmentObservable : null);
                    updateRegistration(3, vmDepartmentObservable);

                    // read vm.departmentObservable.get()
                    vmDepartmentObservableGet = ((vmDepartmentObservable != null) ? vmDepartmentObservable.get() : null);
            }
            if ((dirtyFlags & 0x5010L) != 0) {
                    // read vm.costCenterListObservable
                    android.databinding.ObservableField<java.util.List<java.lang.String>> vmCostCenterListObservable = ((vm != null) ? vm.costCenterListObservable : null);
                    updateRegistration(4, vmCostCenterListObservable);


                    // read vm.costCenterListObservable.get()
                    vmCostCenterListObservableGet = ((vmCostCenterListObservable != null) ? vmCostCenterListObservable.get() : null);
                    // read vm.listSectionVisibility(vm.costCenterListObservable.get())
                    vmCostCenterListVisibility = ((vm != null) ? vm.listSectionVisibility(vmCostCenterListObservableGet) : 0);
            }
            // The level2 list, like the unit, department, cost center and level1 lists, is read
            // together with its section visibility under one bit, here 0x20.
            if ((dirtyFlags & 0x5020L) != 0) {
                    // read vm.level2ListObservable
                    android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level2>> vmLevel2ListObservable = ((vm != null) ? vm.level2ListObservable : null);
                    updateRegistration(5, vmLevel2ListObservable);


                    // read vm.level2ListObservable.get()
                    vmLevel2ListObservableGet = ((vmLevel2ListObservable != null) ? vmLevel2ListObservable.get() : null);
                    // read vm.listSectionVisibility(vm.level2ListObservable.get())
                    vmLevel2ListVisibility = ((vm != null) ? vm.listSectionVisibility(vmLevel2ListObservableGet) : 0);
            }
            // The cost center selection is a plain String, unlike the model objects used for the
            // other selections.
            if ((dirtyFlags & 0x5040L) != 0) {
                    // read vm.costCenterObservable
                    android.databinding.ObservableField<java.lang.String> vmCostCenterObservable = ((vm != null) ? vm.costCenterObservable : null);
                    updateRegistration(6, vmCostCenterObservable);

                    // read vm.costCenterObservable.get()
                    vmCostCenterObservableGet = ((vmCostCenterObservable != null) ? vmCostCenterObservable.get() : null);
            }
            // Derives ten view values from one Company object. For each of the two extras these
            // are the label text, the option list, and the visibility of its section, its edit
            // text and its spinner.
            if ((dirtyFlags & 0x5080L) != 0) {
                    // read vm.companyObservable
                    android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Company> vmCompanyObservable = ((vm != null) ? vm.companyObservable : null);
                    updateRegistration(7, vmCompanyObservable);


                    // read vm.companyObservable.get()
                    vmCompanyObservableGet = ((vmCompanyObservable != null) ? vmCompanyObservable.get() : null);

                    boolean vmCompanyShowExtra1 = false;
                    boolean vmCompanyShowExtra2 = false;
                    // With no selected company, every getter is skipped: both show flags stay
                    // false, so both extra sections become GONE, and the lists and label texts
                    // stay null.
                    if(vmCompanyObservableGet != null) {
                        // read vm.companyObservable.get().getExtra2()
                        vmCompanyExtra2 = vmCompanyObservableGet.getExtra2();
                        // read vm.companyObservable.get().getExtra2List()
                        vmCompanyExtra2List = vmCompanyObservableGet.getExtra2List();
                        // read vm.companyObservable.get().isShowExtra1()
                        vmCompanyShowExtra1 = vmCompanyObservableGet.isShowExtra1();
                        // read vm.companyObservable.get().getExtra1()
                        vmCompanyExtra1 = vmCompanyObservableGet.getExtra1();
                        // read vm.companyObservable.get().getExtra1List()
                        vmCompanyExtra1List = vmCompanyObservableGet.getExtra1List();
                        // read vm.companyObservable.get().isShowExtra2()
                        vmCompanyShowExtra2 = vmCompanyObservableGet.isShowExtra2();
                    }
                // These ORs record which branch was taken in bits 15 to 26 of the local copy only.
                // mDirtyFlags is not changed, and every later test in this method uses masks that
                // ignore those bits.
                if((dirtyFlags & 0x5080L) != 0) {
                    if(vmCompanyShowExtra1) {
                            dirtyFlags |= 0x10000L;
                    }
                    else {
                            dirtyFlags |= 0x8000L;
                    }
                }
                if((dirtyFlags & 0x5080L) != 0) {
                    if(vmCompanyShowExtra2) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }
                    // read LangUtil.isNullOrEmpty(vm.companyObservable.get().getExtra2List())
                    boolean vmCompanyExtra2ListIsNullOrEmpty = LangUtil.isNullOrEmpty(vmCompanyExtra2List);
                    // read vm.companyObservable.get().isShowExtra1() ? View.VISIBLE : View.GONE
                    vmCompanyExtra1LayoutVisibility = ((vmCompanyShowExtra1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read LangUtil.isNullOrEmpty(vm.companyObservable.get().getExtra1List())
                    boolean vmCompanyExtra1ListIsNullOrEmpty = LangUtil.isNullOrEmpty(vmCompanyExtra1List);
                    // read vm.companyObservable.get().isShowExtra2() ? View.VISIBLE : View.GONE
                    vmCompanyExtra2LayoutVisibility = ((vmCompanyShowExtra2) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if((dirtyFlags & 0x5080L) != 0) {
                    if(vmCompanyExtra2ListIsNullOrEmpty) {
                            dirtyFlags |= 0x40000L;
                    }
                    else {
                            dirtyFlags |= 0x20000L;
                    }
                }
                // Worked case for extra1: a company whose isShowExtra1 is true and whose extra1
                // list LangUtil reports as empty gives extra1Layout VISIBLE, extra1EditText
                // VISIBLE and extra1Spinner GONE. With a non-empty list, the edit text is GONE and
                // the spinner VISIBLE.
                if((dirtyFlags & 0x5080L) != 0) {
                    if(vmCompanyExtra1ListIsNullOrEmpty) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // read LangUtil.isNullOrEmpty(vm.companyObservable.get().getExtra2List()) ? View.VISIBLE : View.GONE
                    vmCompanyExtra2EditTextVisibility = ((vmCompanyExtra2ListIsNullOrEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read !LangUtil.isNullOrEmpty(vm.companyObservable.get().getExtra2List())
                    boolean vmCompanyExtra2ListNotEmpty = !vmCompanyExtra2ListIsNullOrEmpty;
                    // read LangUtil.isNullOrEmpty(vm.companyObservable.get().getExtra1List()) ? View.VISIBLE : View.GONE
                    vmCompanyExtra1EditTextVisibility = ((vmCompanyExtra1ListIsNullOrEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read !LangUtil.isNullOrEmpty(vm.companyObservable.get().getExtra1List())
                    boolean vmCompanyExtra1ListNotEmpty = !vmCompanyExtra1ListIsNullOrEmpty;
                // Each spinner flag is the exact negation of its edit-text flag. Inside each extra
                // section, exactly one of the edit text and the spinner is therefore VISIBLE and
                // the other GONE, whatever the outer section's visibility.
                if((dirtyFlags & 0x5080L) != 0) {
                    if(vmCompanyExtra2ListNotEmpty) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }
                if((dirtyFlags & 0x5080L) != 0) {
                    if(vmCompanyExtra1ListNotEmpty) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                    // read !LangUtil.isNullOrEmpty(vm.companyObservable.get().getExtra2List()) ? View.VISIBLE : View.GONE
                    vmCompanyExtra2SpinnerVisibility = ((vmCompanyExtra2ListNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read !LangUtil.isNullOrEmpty(vm.companyObservable.get().getExtra1List()) ? View.VISIBLE : View.GONE
                    vmCompanyExtra1SpinnerVisibility = ((vmCompanyExtra1ListNotEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The company section's visibility comes from vm.companySectionVisibility rather than
            // listSectionVisibility; with no vm it stays 0.
            if ((dirtyFlags & 0x5100L) != 0) {
                    // read vm.companyListObservable
                    android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Company>> vmCompanyListObservable = ((vm != null) ? vm.companyListObservable : null);
                    updateRegistration(8, vmCompanyListObservable);


                    // read vm.companyListObservable.get()
                    vmCompanyListObservableGet = ((vmCompanyListObservable != null) ? vmCompanyListObservable.get() : null);
                    // read vm.companySectionVisibility(vm.companyListObservable.get())
                    vmCompanyVisibility = ((vm != null) ? vm.companySectionVisibility(vmCompanyListObservableGet) : 0);
            }
            // The unit selection and the unit list (bit 0x4) use separate bits, so a new selection
            // alone does not reapply the unit list.
            if ((dirtyFlags & 0x5200L) != 0) {
                    // read vm.unitObservable
                    android.databinding.ObservableField<br.com.renrabex.taxifonecliente.model.Unit> vmUnitObservable = ((vm != null) ? vm.unitObservable : null);
                    updateRegistration(9, vmUnitObservable);


                    // read vm.unitObservable.get()
                    vmUnitObservableGet = ((vmUnitObservable != null) ? vmUnitObservable.get() : null);
            }
            if ((dirtyFlags & 0x5400L) != 0) {
                    // read vm.level1ListObservable
                    android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Level1>> vmLevel1ListObservable = ((vm != null) ? vm.level1ListObservable : null);
                    updateRegistration(10, vmLevel1ListObservable);


                    // read vm.level1ListObservable.get()
                    vmLevel1ListObservableGet = ((vmLevel1ListObservable != null) ? vmLevel1ListObservable.get() : null);
                    // read vm.listSectionVisibility(vm.level1ListObservable.get())
                    vmLevel1ListVisibility = ((vm != null) ? vm.listSectionVisibility(vmLevel1ListObservableGet) : 0);
            }
            if ((dirtyFlags & 0x5800L) != 0) {
                    // read vm.departmentListObservable
                    android.databinding.ObservableField<java.util.List<br.com.renrabex.taxifonecliente.model.Department>> vmDepartmentListObservable = ((vm != null) ? vm.departmentListObservable : null);
                    updateRegistration(11, vmDepartmentListObservable);


                    // read vm.departmentListObservable.get()
                    vmDepartmentListObservableGet = ((vmDepartmentListObservable != null) ? vmDepartmentListObservable.get() : null);
                    // read vm.listSectionVisibility(vm.departmentListObservable.get())
                    vmDepartmentListVisibility = ((vm != null) ? vm.listSectionVisibility(vmDepartmentListObservableGet) : 0);
            }
        }
        // Apply phase: each view is written only when its property's mask matched, reusing the
        // values read above. For every spinner, the option list is set in an earlier statement
        // than the selected option, so when both change in one pass the list is applied first.
        if ((dirtyFlags & 0x5100L) != 0) {

            this.companyLayout.setVisibility(vmCompanyVisibility);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.companySpinner, vmCompanyListObservableGet);
        }
        // The company bindings share bit 0x80: the companySpinner selection and, for both extras,
        // the label text, the option list and the three visibilities. extra1Spinner and
        // extra2Spinner receive no selection binding here.
        if ((dirtyFlags & 0x5080L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.companySpinner, vmCompanyObservableGet);
            this.extra1EditText.setVisibility(vmCompanyExtra1EditTextVisibility);
            this.extra1Layout.setVisibility(vmCompanyExtra1LayoutVisibility);
            this.extra1Spinner.setVisibility(vmCompanyExtra1SpinnerVisibility);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.extra1Spinner, vmCompanyExtra1List);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.extra1TextView, vmCompanyExtra1);
            this.extra2EditText.setVisibility(vmCompanyExtra2EditTextVisibility);
            this.extra2Layout.setVisibility(vmCompanyExtra2LayoutVisibility);
            this.extra2Spinner.setVisibility(vmCompanyExtra2SpinnerVisibility);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.extra2Spinner, vmCompanyExtra2List);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.extra2TextView, vmCompanyExtra2);
        }
        // Listeners are attached only when the invalidateAll bit is set, as on the first pass
        // after construction. The null OnNothingSelected and InverseBindingListener arguments
        // leave only the item-selected callback. Each spinner gets the callback whose sourceId
        // selects its vm method; for example, costCenterSpinner gets mCallback6. The two extra
        // spinners get none.
        if ((dirtyFlags & 0x4000L) != 0) {

            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.companySpinner, mCallback1, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.costCenterSpinner, mCallback6, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.departmentSpinner, mCallback5, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.level1Spinner, mCallback2, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.level2Spinner, mCallback3, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
            android.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.unitSpinner, mCallback4, (android.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null, (android.databinding.InverseBindingListener)null);
        }
        // Cost center list visibility and options use bit 0x10; the selection follows under its
        // own bit 0x40.
        if ((dirtyFlags & 0x5010L) != 0) {

            this.costCenterLayout.setVisibility(vmCostCenterListVisibility);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.costCenterSpinner, vmCostCenterListObservableGet);
        }
        if ((dirtyFlags & 0x5040L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.costCenterSpinner, vmCostCenterObservableGet);
        }
        if ((dirtyFlags & 0x5800L) != 0) {

            this.departmentLayout.setVisibility(vmDepartmentListVisibility);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.departmentSpinner, vmDepartmentListObservableGet);
        }
        if ((dirtyFlags & 0x5008L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.departmentSpinner, vmDepartmentObservableGet);
        }
        // Level1 section visibility and options use bit 0x400. Each list section's layout and
        // spinner always change together.
        if ((dirtyFlags & 0x5400L) != 0) {

            this.level1Layout.setVisibility(vmLevel1ListVisibility);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.level1Spinner, vmLevel1ListObservableGet);
        }
        if ((dirtyFlags & 0x5001L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.level1Spinner, vmLevel1ObservableGet);
        }
        if ((dirtyFlags & 0x5020L) != 0) {

            this.level2Layout.setVisibility(vmLevel2ListVisibility);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.level2Spinner, vmLevel2ListObservableGet);
        }
        if ((dirtyFlags & 0x5002L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.level2Spinner, vmLevel2ObservableGet);
        }
        if ((dirtyFlags & 0x5004L) != 0) {

            this.unitLayout.setVisibility(vmUnitListVisibility);
            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOptionList(this.unitSpinner, vmUnitListObservableGet);
        }
        // Last write of the pass: the unit selection, bit 0x200, applied after the unit list above
        // when both are dirty.
        if ((dirtyFlags & 0x5200L) != 0) {

            br.com.renrabex.taxifonecliente.util.SpinnerOptionBinding.setspinnerOption(this.unitSpinner, vmUnitObservableGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnItemSelected(int sourceId , android.widget.AdapterView callbackArg_0, android.view.View callbackArg_1, int callbackArg_2, long callbackArg_3) {
        // localize variables for thread safety
        switch(sourceId) {
            // sourceId 1 comes from mCallback1, attached to companySpinner. Ids 2 to 6 map to
            // level1, level2, unit, department and cost center, in that order. The spinner's four
            // arguments are passed through unchanged.
            case 1: {
                // mVm is read at selection time, once into a local, so the null check and the call
                // use the same object. A view model set by setVm after the listeners were attached
                // still receives the event, and with no vm the selection is dropped.
                CallTaxiCompanyVM vm = mVm;
                if (vm != null) {
                    vm.companyOnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            case 2: {
                CallTaxiCompanyVM vm = mVm;
                if (vm != null) {
                    vm.level1OnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            case 3: {
                CallTaxiCompanyVM vm = mVm;
                if (vm != null) {
                    vm.level2OnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            case 4: {
                CallTaxiCompanyVM vm = mVm;
                if (vm != null) {
                    vm.unitOnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            case 5: {
                CallTaxiCompanyVM vm = mVm;
                if (vm != null) {
                    vm.departmentOnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
            case 6: {
                CallTaxiCompanyVM vm = mVm;
                if (vm != null) {
                    vm.costCenterOnItemSelected(callbackArg_0, callbackArg_1, callbackArg_2, callbackArg_3);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm.level1Observable
        flag 1 (0x2L): vm.level2Observable
        flag 2 (0x4L): vm.unitListObservable
        flag 3 (0x8L): vm.departmentObservable
        flag 4 (0x10L): vm.costCenterListObservable
        flag 5 (0x20L): vm.level2ListObservable
        flag 6 (0x40L): vm.costCenterObservable
        flag 7 (0x80L): vm.companyObservable
        flag 8 (0x100L): vm.companyListObservable
        flag 9 (0x200L): vm.unitObservable
        flag 10 (0x400L): vm.level1ListObservable
        flag 11 (0x800L): vm.departmentListObservable
        flag 12 (0x1000L): vm
        flag 13 (0x2000L): companySpinnerAdapter
        flag 14 (0x4000L): invalidateAll
        flag 15 (0x8000L): vm.companyObservable.get().showExtra1 is false
        flag 16 (0x10000L): vm.companyObservable.get().showExtra1 is true
        flag 17 (0x20000L): LangUtil.isNullOrEmpty(vm.companyObservable.get().extra2List) is false
        flag 18 (0x40000L): LangUtil.isNullOrEmpty(vm.companyObservable.get().extra2List) is true
        flag 19 (0x80000L): LangUtil.isNullOrEmpty(vm.companyObservable.get().extra1List) is false
        flag 20 (0x100000L): LangUtil.isNullOrEmpty(vm.companyObservable.get().extra1List) is true
        flag 21 (0x200000L): !LangUtil.isNullOrEmpty(vm.companyObservable.get().extra1List) is false
        flag 22 (0x400000L): !LangUtil.isNullOrEmpty(vm.companyObservable.get().extra1List) is true
        flag 23 (0x800000L): vm.companyObservable.get().showExtra2 is false
        flag 24 (0x1000000L): vm.companyObservable.get().showExtra2 is true
        flag 25 (0x2000000L): !LangUtil.isNullOrEmpty(vm.companyObservable.get().extra2List) is false
        flag 26 (0x4000000L): !LangUtil.isNullOrEmpty(vm.companyObservable.get().extra2List) is true
    flag mapping end*/
}
