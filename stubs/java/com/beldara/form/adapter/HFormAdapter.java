/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * Lists the elements of an HRootElement section by section: one row per element, one header per
 * section. Rows use the library layouts named in com.beldara.form.R:
 * form_text_entry_row_item (labelTextView, valueTextView: EditText) for text and number entries,
 * form_picker_row_item (labelTextView, btn_picker: Button) for pickers, dates and checkboxes,
 * default_form_section_header (sectionHeaderText) for section headers.
 */
package com.beldara.form.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beldara.form.R;
import com.beldara.form.el.HElement;
import com.beldara.form.el.HElementType;
import com.beldara.form.el.HRootElement;
import com.beldara.form.el.HSection;

import java.util.ArrayList;
import java.util.List;

public class HFormAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<HElement> elements = new ArrayList<HElement>();
    /** Section index of each element. */
    private final List<Integer> sectionOf = new ArrayList<Integer>();
    private final List<HSection> sections;

    public HFormAdapter(Context context, HRootElement root) {
        inflater = LayoutInflater.from(context);
        sections = root.getSections();
        for (int s = 0; s < sections.size(); s++) {
            for (HElement el : sections.get(s).getElements()) {
                elements.add(el);
                sectionOf.add(s);
            }
        }
    }

    @Override
    public int getCount() {
        return elements.size();
    }

    @Override
    public Object getItem(int position) {
        return elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** Same id for the elements of one section. */
    public long getHeaderId(int position) {
        return sectionOf.get(position);
    }

    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        View header = convertView != null ? convertView
                : inflater.inflate(R.layout.default_form_section_header, parent, false);
        String title = sections.get(sectionOf.get(position)).getTitle();
        ((TextView) header.findViewById(R.id.sectionHeaderText)).setText(title == null ? "" : title);
        return header;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HElement el = elements.get(position);
        View row;
        if (usesButton(el)) {
            row = inflater.inflate(R.layout.form_picker_row_item, parent, false);
            View btn = row.findViewById(R.id.btn_picker);
            btn.setOnClickListener((View.OnClickListener) el);
            el.loadValueForUI(btn);
        } else {
            row = inflater.inflate(R.layout.form_text_entry_row_item, parent, false);
            el.loadValueForUI(row.findViewById(R.id.valueTextView));
        }
        ((TextView) row.findViewById(R.id.labelTextView)).setText(el.getLabel());
        return row;
    }

    /** The view of a row made by getView that holds the element's value. */
    public View getViewForValidation(View convertView, int position) {
        return convertView.findViewById(usesButton(elements.get(position)) ? R.id.btn_picker : R.id.valueTextView);
    }

    private static boolean usesButton(HElement el) {
        int type = el.getElType();
        return type == HElementType.PICKER_EL || type == HElementType.DATE_ENTRY_EL
                || type == HElementType.CHECKBOX_EL;
    }
}
