/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * A titled group of form elements.
 */
package com.beldara.form.el;

import java.util.ArrayList;
import java.util.List;

public class HSection {
    private final String title;
    private final List<HElement> elements = new ArrayList<HElement>();

    public HSection(String title) {
        this.title = title;
    }

    public void addEl(HElement el) {
        elements.add(el);
    }

    public String getTitle() {
        return title;
    }

    public List<HElement> getElements() {
        return elements;
    }
}
