/*
 * Mutable holder for one cascading filter menu entry, filled through setters. toString returns the
 * name, so any list that renders items through toString shows the entry's label.
 */
package au.com.valtevio.today.beans.cascadingmenu;

import java.util.ArrayList;

/**
 * 级联筛选菜单的一项。一级项带 argIndex/machineName 和子项列表，子项带 vid/tid。
 */
public class MenuItem {
    // 对应列表请求参数 args[argIndex]
    private int argIndex;
    private String machineName;
    private String name;
    private String vid;
    private String tid;
    private boolean hasChild;
    /**
     * The item's sub-entries. It stays null until setChildMenuItems is called.
     */
    private ArrayList<MenuItem> childMenuItems;

    public int getArgIndex() {
        return argIndex;
    }

    public void setArgIndex(int argIndex) {
        this.argIndex = argIndex;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }


    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public ArrayList<MenuItem> getChildMenuItems() {
        return childMenuItems;
    }

    public void setChildMenuItems(ArrayList<MenuItem> childMenuItems) {
        this.childMenuItems = childMenuItems;
    }

    @Override
    public String toString() {
        // Returns null when no name has been set.
        return name;
    }
}
