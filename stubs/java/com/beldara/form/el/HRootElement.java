/*
 * Replacement for the missing part of the beldara form library (com.beldara.form); the rest of
 * the library is in src/main/java/com/beldara/form. Written from the app's calls only.
 * A whole form: its title and its sections in order.
 */
package com.beldara.form.el;

import java.util.ArrayList;

public class HRootElement {
    private final String title;
    private final ArrayList<HSection> sections;

    public HRootElement(String title, ArrayList<HSection> sections) {
        this.title = title;
        this.sections = sections == null ? new ArrayList<HSection>() : sections;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<HSection> getSections() {
        return sections;
    }
}
