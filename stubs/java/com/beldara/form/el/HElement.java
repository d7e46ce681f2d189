/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * Base of the form elements: key, label, value, hint, required flag and its message, the theme
 * colour resource (mColor) and the validators. Subclasses show the value in their view
 * (loadValueForUI), read it back (saveValueFromUI) and mark errors on it (doValidationForUI).
 */
package com.beldara.form.el;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.beldara.form.el.validator.HValidatorListener;
import com.beldara.form.el.validator.ValidationStatus;

import java.util.ArrayList;
import java.util.List;

public abstract class HElement {
    protected String key;
    protected String label;
    protected String value;
    protected String hint;
    protected boolean required;
    protected String requireMsg;
    /** Colour resource id of the theme, 0 for none. */
    protected int mColor;
    private final List<HValidatorListener> validators = new ArrayList<HValidatorListener>();

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getHint() {
        return hint;
    }

    public boolean isRequired() {
        return required;
    }

    public void setColor(int colorResId) {
        this.mColor = colorResId;
    }

    public void addValidator(HValidatorListener validator) {
        validators.add(validator);
    }

    /** Required check first, then each validator; the first failure is returned. */
    public ValidationStatus doValidation() {
        if (required && (value == null || value.trim().length() == 0)) {
            return new ValidationStatus(false, requireMsg);
        }
        for (HValidatorListener validator : validators) {
            ValidationStatus status = validator.isValid(this);
            if (status != null && status.isInvalid()) {
                return status;
            }
        }
        return new ValidationStatus(true, "");
    }

    /** Colours the title of a dialog opened by the element with mColor, when set. */
    protected void applyTitleColor(AlertDialog dialog) {
        if (mColor == 0) {
            return;
        }
        int titleId = dialog.getContext().getResources().getIdentifier("alertTitle", "id", "android");
        View title = dialog.findViewById(titleId);
        if (title instanceof TextView) {
            ((TextView) title).setTextColor(dialog.getContext().getResources().getColor(mColor));
        }
    }

    public abstract void loadValueForUI(View el);

    public abstract void saveValueFromUI(View el);

    public abstract ValidationStatus doValidationForUI(View el);

    public abstract int getElType();
}
