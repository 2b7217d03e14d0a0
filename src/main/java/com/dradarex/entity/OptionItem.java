/*
 * Plain holder for one option row, whose fields are set on their own, with nothing tying type,
 * itemType and select together.
 */
package com.dradarex.entity;

/**
 * One row of an option list: type picks how the row shows (0 info text, 1 check box, 2 tick mark,
 * 3 info text with arrow), itemType says which setting the row stands for.
 */
public class OptionItem {

    private String name;

    private String info;

    /**
     * Only the values 0 to 3 have a meaning listed above, but the setter accepts any int.
     */
    private int type;

    private int itemType;

    /**
     * The checked state of a check-box or tick-mark row, which is false until it is set.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
