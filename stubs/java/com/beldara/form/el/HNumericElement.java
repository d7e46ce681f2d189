/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * Number entry (prices, days, phone numbers): a text entry with a numeric keyboard.
 */
package com.beldara.form.el;

import android.text.InputType;

public class HNumericElement extends HTextEntryElement {

    public HNumericElement(String key, String label, String hint, boolean required) {
        this(key, label, "", hint, required);
    }

    public HNumericElement(String key, String label, String value, String hint, boolean required) {
        super(key, label, value, hint, required);
        this.elType = HElementType.NUMERIC_ENTRY_EL;
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
