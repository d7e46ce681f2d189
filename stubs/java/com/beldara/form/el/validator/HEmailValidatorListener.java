/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * Checks that a non-empty value is an email address (emptiness is the required check's job).
 */
package com.beldara.form.el.validator;

import android.util.Patterns;

import com.beldara.form.el.HElement;

public class HEmailValidatorListener implements HValidatorListener {
    public static final String DEFAULT_MSG = "Invalid email address";

    @Override
    public ValidationStatus isValid(HElement el) {
        String value = el.getValue();
        if (value == null || value.trim().length() == 0
                || Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches()) {
            return new ValidationStatus(true, "");
        }
        return new ValidationStatus(false, DEFAULT_MSG);
    }
}
