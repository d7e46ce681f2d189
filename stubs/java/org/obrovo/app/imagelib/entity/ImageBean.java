/*
 * Replacement for the missing part of the obrovo image library (org.obrovo.app.imagelib); the
 * rest of the library is in src/main/java/org/obrovo/app/imagelib. Written from the app's calls
 * only. One picked image: its file path and its file name.
 */
package org.obrovo.app.imagelib.entity;

import java.io.File;
import java.io.Serializable;

public class ImageBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String path;
    private final String displayName;

    public ImageBean(String path) {
        this.path = path;
        this.displayName = path == null ? "" : new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }
}
