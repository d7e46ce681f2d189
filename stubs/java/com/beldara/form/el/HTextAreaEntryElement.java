/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * Multi-line text entry.
 */
package com.beldara.form.el;

import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

public class HTextAreaEntryElement extends HTextEntryElement {

    public HTextAreaEntryElement(String key, String label, String hint, boolean required) {
        this(key, label, "", hint, required);
    }

    public HTextAreaEntryElement(String key, String label, String value, String hint, boolean required) {
        super(key, label, value, hint, required);
        this.elType = HElementType.MULTI_LINES_TEXT_ENTRY_EL;
    }

    @Override
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
    }

    @Override
    public void loadValueForUI(View el) {
        super.loadValueForUI(el);
        if (el instanceof EditText) {
            EditText editText = (EditText) el;
            editText.setSingleLine(false);
            editText.setMinLines(3);
            editText.setGravity(Gravity.TOP | Gravity.START);
        }
    }
}
