/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * Single choice among options, picked in a dialog opened by the element's button; the value is
 * the chosen option's text.
 */
package com.beldara.form.el;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.beldara.form.el.validator.ValidationStatus;

public class HPickerElement extends HElement implements View.OnClickListener {
    public static final String DEFAULT_REQUIRED_MSG = "Please select";
    /** Equals HElementType.PICKER_EL. */
    protected int elType = HElementType.PICKER_EL;
    private String[] options;
    private int selectedIndex = -1;

    public HPickerElement(String key, String label, String hint, boolean required, String[] options) {
        this(key, label, hint, required, options, -1);
    }

    public HPickerElement(String key, String label, String hint, boolean required, String[] options, int selectedIndex) {
        this.key = key;
        this.label = label;
        this.hint = hint;
        this.required = required;
        this.requireMsg = DEFAULT_REQUIRED_MSG;
        this.options = options;
        this.value = "";
        if (options != null && selectedIndex >= 0 && selectedIndex < options.length) {
            this.selectedIndex = selectedIndex;
            this.value = options[selectedIndex];
        }
    }

    @Override
    public void loadValueForUI(View el) {
        if (el instanceof Button) {
            ((Button) el).setText(value != null && value.length() > 0 ? value : getHint());
        }
    }

    /** Nothing to read back: the value is set when an option is chosen. */
    @Override
    public void saveValueFromUI(View el) {
    }

    @Override
    public ValidationStatus doValidationForUI(View el) {
        if (!(el instanceof Button)) {
            return null;
        }
        Button btn = (Button) el;
        ValidationStatus vStatus = doValidation();
        if (vStatus.isInvalid()) {
            btn.setError(vStatus.getMsg());
            btn.setText(vStatus.getMsg());
            btn.setTextColor(0xFFFF0000);
        } else {
            btn.setError(null);
            btn.setTextColor(0xFF000000);
        }
        return vStatus;
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof Button) || options == null) {
            return;
        }
        final Button pickerBtn = (Button) v;
        AlertDialog.Builder builder = new AlertDialog.Builder(pickerBtn.getContext());
        builder.setTitle(label);
        builder.setSingleChoiceItems(options, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedIndex = which;
                value = options[which];
                pickerBtn.setError(null);
                pickerBtn.setTextColor(0xFF000000);
                loadValueForUI(pickerBtn);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        applyTitleColor(dialog);
    }

    @Override
    public int getElType() {
        return elType;
    }
}
