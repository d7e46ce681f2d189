/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * A check added to a form element with HElement.addValidator.
 */
package com.beldara.form.el.validator;

import com.beldara.form.el.HElement;

public interface HValidatorListener {
    ValidationStatus isValid(HElement el);
}
