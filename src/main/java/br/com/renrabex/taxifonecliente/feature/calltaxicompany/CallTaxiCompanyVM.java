/*
 * Keeps the company screen's lists and current choices in observable fields and passes each choice
 * down to the levels below it. selectCompany resets the level-1, unit and cost-centre lists and
 * their selections. selectLevel1 resets the level-2 list and its selection, and selectUnit resets
 * the departments. The item-selected handlers turn a spinner position into the item at that index
 * of the current list, and NewCallTaxiCompanyActivity reads the resulting selections when the user
 * confirms.
 */
package br.com.renrabex.taxifonecliente.feature.calltaxicompany;

import android.databinding.ObservableField;
import android.view.View;
import android.widget.AdapterView;

import br.com.renrabex.taxifonecliente.model.Company;
import br.com.renrabex.taxifonecliente.model.Department;
import br.com.renrabex.taxifonecliente.model.Level1;
import br.com.renrabex.taxifonecliente.model.Level2;
import br.com.renrabex.taxifonecliente.model.Unit;
import br.com.renrabex.taxifonecliente.util.LangUtil;

import java.util.List;

/**
 * The company screen's state. Choosing a company offers its level-1 list, units and cost centres;
 * a level 1 its level-2 list; a unit its departments. Each new list starts on its first item.
 */
public class CallTaxiCompanyVM {

    /**
     * Each list field is paired with a selection field. A selection is null whenever its list is
     * null or empty, because first returns null in that case.
     */
    public final ObservableField<List<Company>> companyListObservable = new ObservableField<>();
    public final ObservableField<Company> companyObservable = new ObservableField<>();
    public final ObservableField<List<Level1>> level1ListObservable = new ObservableField<>();
    public final ObservableField<Level1> level1Observable = new ObservableField<>();
    public final ObservableField<List<Level2>> level2ListObservable = new ObservableField<>();
    public final ObservableField<Level2> level2Observable = new ObservableField<>();
    public final ObservableField<List<Unit>> unitListObservable = new ObservableField<>();
    public final ObservableField<Unit> unitObservable = new ObservableField<>();
    public final ObservableField<List<Department>> departmentListObservable = new ObservableField<>();
    public final ObservableField<Department> departmentObservable = new ObservableField<>();
    public final ObservableField<List<String>> costCenterListObservable = new ObservableField<>();
    public final ObservableField<String> costCenterObservable = new ObservableField<>();

    /**
     * With a null or empty company list, first gives null, so selectCompany leaves every list and
     * selection null.
     */
    public CallTaxiCompanyVM(List<Company> companies) {
        companyListObservable.set(companies);
        selectCompany(first(companies));
    }

    /**
     * Gives GONE for a null or empty list, so a section disappears when the current company, level
     * 1 or unit offers nothing for it.
     */
    public int listSectionVisibility(List<?> list) {
        return LangUtil.isNullOrEmpty(list) ? View.GONE : View.VISIBLE;
    }

    /**
     * The company is chosen by the user only when there is more than one.
     */
    public int companySectionVisibility(List<Company> companies) {
        // A null list and a single-company list both give GONE; in the single case the constructor
        // has already selected that one company.
        return companies != null && companies.size() > 1 ? View.VISIBLE : View.GONE;
    }

    /**
     * The position indexes the list in companyListObservable, so the spinner must list the
     * companies in that same order or the wrong company is chosen.
     */
    public void companyOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectCompany(companyListObservable.get().get(position));
    }

    public void level1OnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectLevel1(level1ListObservable.get().get(position));
    }

    /**
     * Level 2 is a leaf, as are the department and the cost centre below: each sets only its own
     * selection and resets nothing further down.
     */
    public void level2OnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        level2Observable.set(level2ListObservable.get().get(position));
    }

    public void unitOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectUnit(unitListObservable.get().get(position));
    }

    public void departmentOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        departmentObservable.set(departmentListObservable.get().get(position));
    }

    public void costCenterOnItemSelected(AdapterView<?> parent, View view, int position, long id) {
        costCenterObservable.set(costCenterListObservable.get().get(position));
    }

    /**
     * Choosing the company already chosen keeps what was chosen under it.
     */
    private void selectCompany(Company company) {
        // The check uses identity (==), not equals, so an equal but distinct Company object still
        // resets everything below it. A null company never returns early, so clearing always runs.
        if (company != null && company == companyObservable.get()) {
            return;
        }
        companyObservable.set(company);
        level1ListObservable.set(company == null ? null : company.getLevel1List());
        // This reads the list stored on the line above, so the level-1 list must be set before the
        // first entry is selected from it.
        selectLevel1(first(level1ListObservable.get()));
        // Units and departments are reset independently of the level-1 and level-2 branch; neither
        // branch changes the other.
        unitListObservable.set(company == null ? null : company.getUnits());
        selectUnit(first(unitListObservable.get()));
        costCenterListObservable.set(company == null ? null : company.getCostCenters());
        costCenterObservable.set(first(costCenterListObservable.get()));
    }

    private void selectLevel1(Level1 level1) {
        if (level1 != null && level1 == level1Observable.get()) {
            return;
        }
        level1Observable.set(level1);
        level2ListObservable.set(level1 == null ? null : level1.getLevel2List());
        level2Observable.set(first(level2ListObservable.get()));
    }

    private void selectUnit(Unit unit) {
        if (unit != null && unit == unitObservable.get()) {
            return;
        }
        unitObservable.set(unit);
        departmentListObservable.set(unit == null ? null : unit.getDepartments());
        departmentObservable.set(first(departmentListObservable.get()));
    }

    /**
     * Returns null for a null or empty list instead of throwing. That lets each select method
     * treat "no items" the same way as "no company".
     */
    private static <T> T first(List<T> list) {
        return LangUtil.isNullOrEmpty(list) ? null : list.get(0);
    }
}
