/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * Outcome of validating one form element, with the message to show when invalid.
 */
package com.beldara.form.el.validator;

public class ValidationStatus {
    private final boolean valid;
    private final String msg;

    public ValidationStatus(boolean valid, String msg) {
        this.valid = valid;
        this.msg = msg;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean isInvalid() {
        return !valid;
    }

    public String getMsg() {
        return msg;
    }
}
