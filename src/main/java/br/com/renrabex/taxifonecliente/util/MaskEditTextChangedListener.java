package br.com.renrabex.taxifonecliente.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the digits typed in an EditText with a mask in which '#' stands for a digit and every
 * other character is written as it is: "## / ##" turns "0328" into "03 / 28". Digits beyond the
 * mask are dropped.
 */
public class MaskEditTextChangedListener implements TextWatcher {

    private final String mask;
    private final EditText editText;
    private boolean isUpdating;

    public MaskEditTextChangedListener(String mask, EditText editText) {
        this.mask = mask;
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (isUpdating) {
            isUpdating = false;
            return;
        }

        String digits = s.toString().replaceAll("\\D", "");
        StringBuilder masked = new StringBuilder();
        int i = 0;
        for (char m : mask.toCharArray()) {
            if (i == digits.length()) {
                break;
            }
            masked.append(m == '#' ? digits.charAt(i++) : m);
        }

        if (!masked.toString().equals(s.toString())) {
            isUpdating = true;
            editText.setText(masked);
            editText.setSelection(masked.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
