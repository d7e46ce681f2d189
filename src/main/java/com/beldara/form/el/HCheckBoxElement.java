/*
 * Offers a multi-select form field that appears as a button and opens a dialog of checkable
 * options when clicked. The selected positions in selectedIndexs are the state shared between the
 * dialog and the button. The dialog edits a working copy of that list. OK copies the working list
 * back, joins the chosen option texts into value with ", " and redraws the button through
 * loadValueForUI. Validation comes from the inherited doValidation, and its result is shown on the
 * button. saveValueFromUI is empty because the dialog writes the value itself.
 */
package com.beldara.form.el;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldara.form.el.validator.ValidationStatus;

import java.util.ArrayList;
import java.util.Iterator;

public class HCheckBoxElement extends HElement implements View.OnClickListener {
    public static final String DEFAULT_REQUIRED_MSG = "Please select";
    public static final String SEPARATOR = "|";
    public static final String SEPARATOR_REGEX = "\\|";
    private String cancelLabel;
    /**
     * getElType returns this field, so the element reports CHECKBOX_EL, which is 7.
     */
    protected int elType = HElementType.CHECKBOX_EL;
    private String okLabel;
    private String[] options;
    /**
     * Holds positions into options in the order they were checked, and the display text follows
     * that order.
     */
    private ArrayList<Integer> selectedIndexs;

    public HCheckBoxElement(String key, String label, String hint, boolean required, String[] options) {
        this.okLabel = "OK";
        this.cancelLabel = "Cancel";
        this.selectedIndexs = new ArrayList<>();
        this.key = key;
        this.label = label;
        this.value = "";
        this.hint = hint;
        this.required = required;
        this.requireMsg = DEFAULT_REQUIRED_MSG;
        this.options = options;
        this.selectedIndexs = new ArrayList<>();
    }

    public HCheckBoxElement(String key, String label, String hint, boolean required, String[] options, ArrayList<Integer> selectedIndexs) {
        this.okLabel = "OK";
        this.cancelLabel = "Cancel";
        this.selectedIndexs = new ArrayList<>();
        this.key = key;
        this.label = label;
        this.value = "";
        this.hint = hint;
        this.required = required;
        this.requireMsg = DEFAULT_REQUIRED_MSG;
        this.options = options;
        // A null argument keeps the empty list, so the later size(), clear() and addAll() calls
        // have a list to work on. A non-null list is kept by reference, so OK clears and refills
        // the caller's own list.
        if (selectedIndexs != null) {
            this.selectedIndexs = selectedIndexs;
        }
    }

    @Override
    public void loadValueForUI(View el) {
        if (el instanceof Button) {
            Button btn = (Button) el;
            // The button shows the value only when the text is non-empty and at least one index is
            // selected. Otherwise it falls back to the hint, for example after OK with nothing
            // checked, which produces "".
            if (this.value != null && this.value.length() != 0 && this.selectedIndexs.size() != 0) {
                btn.setText(this.value);
            } else {
                btn.setText(getHint());
            }
        }
    }

    /**
     * Nothing to read back, because the dialog's OK handler already stores the value.
     */
    @Override
    public void saveValueFromUI(View el) {
    }

    @Override
    public ValidationStatus doValidationForUI(View el) {
        // Views other than Button are not validated, and the caller gets null.
        if (!(el instanceof Button)) {
            return null;
        }
        Button btn = (Button) el;
        ValidationStatus vStatus = doValidation();
        // On failure the message replaces the button text and stays there until loadValueForUI
        // runs again.
        if (vStatus != null && !vStatus.isValid()) {
            btn.setError(vStatus.getMsg());
            btn.setText(vStatus.getMsg());
            btn.setTextColor(Color.RED);
        } else if (this.required || (vStatus != null && vStatus.isValid())) {
            btn.setError(null);
            btn.setTextColor(Color.BLACK);
        }
        return vStatus;
    }

    public void changeTheme() {
    }

    @Override
    public void onClick(View v) {
        AlertDialog alert;
        if (v instanceof Button) {
            final Button pickerBtn = (Button) v;
            AlertDialog.Builder ad = new AlertDialog.Builder(pickerBtn.getContext());
            ad.setTitle(getHint());
            // Java initialises the array to all false, and only indexes copied from the selection
            // are set to true.
            boolean[] checkItems = new boolean[this.options.length];
            // Work on a copy so that cancelling the dialog keeps the previous selection
            final ArrayList<Integer> tmpSelectedIndexs = new ArrayList<>();
            tmpSelectedIndexs.addAll(this.selectedIndexs);
            Iterator<Integer> it = tmpSelectedIndexs.iterator();
            while (it.hasNext()) {
                Integer position = it.next();
                try {
                    // An index outside options is logged and dropped from the working copy rather
                    // than stopping the dialog.
                    checkItems[position.intValue()] = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Removing through the iterator lets the loop drop the bad index without a
                    // ConcurrentModificationException.
                    it.remove();
                }
            }
            ad.setMultiChoiceItems(this.options, checkItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface arg0, int position, boolean isChecked) {
                    if (isChecked) {
                        tmpSelectedIndexs.add(Integer.valueOf(position));
                    } else if (tmpSelectedIndexs.contains(Integer.valueOf(position))) {
                        // Passing an Integer selects remove(Object), so the value is removed, not
                        // the item at that position.
                        tmpSelectedIndexs.remove(Integer.valueOf(position));
                    }
                }
            });
            ad.setPositiveButton(this.okLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clear and addAll keep the same list instance, so any list given to the
                    // constructor sees the change.
                    HCheckBoxElement.this.selectedIndexs.clear();
                    HCheckBoxElement.this.selectedIndexs.addAll(tmpSelectedIndexs);
                    String msg = "";
                    // For example, with options {"Red","Green","Blue"} and selection [2,0], msg
                    // becomes "Blue, Red".
                    for (int i = 0; i < HCheckBoxElement.this.selectedIndexs.size(); i++) {
                        if (i == 0) {
                            msg = HCheckBoxElement.this.options[HCheckBoxElement.this.selectedIndexs.get(i).intValue()];
                        } else {
                            msg = String.valueOf(msg) + ", " + HCheckBoxElement.this.options[HCheckBoxElement.this.selectedIndexs.get(i).intValue()];
                        }
                    }
                    HCheckBoxElement.this.setDisplayValue(msg);
                    HCheckBoxElement.this.loadValueForUI(pickerBtn);
                    dialog.dismiss();
                }
            });
            ad.setNegativeButton(this.cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alert = ad.create();
            alert.show();
            // A zero mColor means no tint; otherwise it is used as a colour resource id. The views
            // are looked up after show() because the dialog's layout exists only once it is shown.
            if (this.mColor != 0) {
                Resources resources = alert.getContext().getResources();
                int titleDividerId = resources.getIdentifier("titleDivider", "id", "android");
                View titleDivider = alert.findViewById(titleDividerId);
                // The divider is found by name in the android package, and when no such view
                // exists it is skipped.
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(resources.getColor(this.mColor));
                }
                int textViewId = resources.getIdentifier("android:id/alertTitle", null, null);
                TextView tv = (TextView) alert.findViewById(textViewId);
                tv.setTextColor(resources.getColor(this.mColor));
            }
        }
    }

    private void setDisplayValue(String value) {
        this.value = value;
    }

    public String[] getOptions() {
        return this.options;
    }

    /**
     * The selection is not reset here. Indexes outside the new array are dropped from the copy the
     * next time the dialog opens.
     */
    public void setOptions(String[] options) {
        this.options = options;
    }

    /**
     * The button labels are read each time the dialog is built, so a change applies on the next
     * click.
     */
    public void setOkLabel(String okLabel) {
        this.okLabel = okLabel;
    }

    public void setCancelLabel(String cancelLabel) {
        this.cancelLabel = cancelLabel;
    }

    @Override
    public int getElType() {
        return this.elType;
    }
}
