package br.com.renrabex.taxifonecliente.util;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

/**
 * The binding adapters of the spinnerOptionList and spinnerOption attributes: a spinner's options
 * and its selected option.
 */
public class SpinnerOptionBinding {

    public static void setspinnerOptionList(Spinner spinner, List<?> options) {
        spinner.setAdapter(new ArrayAdapter<Object>(spinner.getContext(), android.R.layout.simple_spinner_dropdown_item,
                options == null ? new ArrayList<>() : new ArrayList<Object>(options)));
    }

    /**
     * Selects the option when the spinner has it; leaves the selection as it is otherwise.
     */
    public static void setspinnerOption(Spinner spinner, Object option) {
        for (int i = 0; option != null && i < spinner.getCount(); i++) {
            if (option.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
    }
}
