/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * Date chosen in a DatePickerDialog opened by the element's button; the value is "yyyy-MM-dd"
 * (the form the app parses back), the hint shows while no date is set.
 */
package com.beldara.form.el;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.beldara.form.el.validator.ValidationStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class HDatePickerElement extends HElement implements View.OnClickListener {
    public static final String DEFAULT_REQUIRED_MSG = "Please select a date";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    /** Equals HElementType.DATE_ENTRY_EL. */
    protected int elType = HElementType.DATE_ENTRY_EL;

    public HDatePickerElement(String key, String label, String hint, boolean required) {
        this(key, label, hint, required, null);
    }

    public HDatePickerElement(String key, String label, String hint, boolean required, Date date) {
        this.key = key;
        this.label = label;
        this.hint = hint;
        this.required = required;
        this.requireMsg = DEFAULT_REQUIRED_MSG;
        this.value = date == null ? "" : format().format(date);
    }

    private static SimpleDateFormat format() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US);
    }

    @Override
    public void loadValueForUI(View el) {
        if (el instanceof Button) {
            ((Button) el).setText(value != null && value.length() > 0 ? value : getHint());
        }
    }

    /** Nothing to read back: the value is set when a date is chosen. */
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
            btn.setTextColor(0xFFFF0000);
        } else {
            btn.setError(null);
            btn.setTextColor(0xFF000000);
        }
        return vStatus;
    }

    @Override
    public void onClick(View v) {
        if (!(v instanceof Button)) {
            return;
        }
        final Button dateBtn = (Button) v;
        Calendar calendar = Calendar.getInstance();
        if (value != null && value.length() > 0) {
            try {
                calendar.setTime(format().parse(value));
            } catch (ParseException e) {
                // an unreadable value opens on today
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(dateBtn.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(year, month, dayOfMonth);
                value = format().format(chosen.getTime());
                dateBtn.setError(null);
                dateBtn.setTextColor(0xFF000000);
                loadValueForUI(dateBtn);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    @Override
    public int getElType() {
        return elType;
    }
}
