/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * One-line text entry, shown in an EditText.
 */
package com.beldara.form.el;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.beldara.form.el.validator.ValidationStatus;

public class HTextEntryElement extends HElement {
    public static final String DEFAULT_REQUIRED_MSG = "Please fill in";
    /** Equals HElementType.TEXT_ENTRY_EL; subclasses set their own. */
    protected int elType = HElementType.TEXT_ENTRY_EL;

    public HTextEntryElement(String key, String label, String hint, boolean required) {
        this(key, label, "", hint, required);
    }

    public HTextEntryElement(String key, String label, String value, String hint, boolean required) {
        this.key = key;
        this.label = label;
        this.value = value;
        this.hint = hint;
        this.required = required;
        this.requireMsg = DEFAULT_REQUIRED_MSG;
    }

    /** Input type of the EditText. */
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public void loadValueForUI(View el) {
        if (el instanceof EditText) {
            EditText editText = (EditText) el;
            editText.setInputType(getInputType());
            editText.setHint(hint);
            editText.setText(value);
        }
    }

    @Override
    public void saveValueFromUI(View el) {
        if (el instanceof EditText) {
            value = ((EditText) el).getText().toString();
        }
    }

    @Override
    public ValidationStatus doValidationForUI(View el) {
        if (!(el instanceof EditText)) {
            return null;
        }
        ValidationStatus vStatus = doValidation();
        ((EditText) el).setError(vStatus.isValid() ? null : vStatus.getMsg());
        return vStatus;
    }

    @Override
    public int getElType() {
        return elType;
    }
}
