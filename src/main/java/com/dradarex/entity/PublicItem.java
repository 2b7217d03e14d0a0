/*
 * Menu entry descriptor: an integer item type that the consumer switches on, plus optional string
 * and image resource ids, where -1 means the id was not set.
 */
package com.dradarex.entity;

public class PublicItem {

    //菜单项类型
    private int itemType;

    //如果需要使用某一个资源文件，必须设置该项
    private int resId = -1;

    //如果需要设置图片显示，必须设置该项
    private int imgResId = -1;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }
}
