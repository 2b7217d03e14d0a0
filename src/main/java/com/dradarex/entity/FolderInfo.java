/*
 * Holds a folder's name, its path, one picture and its list of pictures. Identity rests on path
 * alone, so folders built from many pictures can be deduplicated in hash-based collections.
 */
package com.dradarex.entity;

import java.util.List;

/**
 * A folder of pictures: two entries are the same folder when their paths are equal.
 */
public class FolderInfo {

    private String name;

    private String path;

    private PhotoInfo photoInfo;

    private List<PhotoInfo> photoInfoList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public PhotoInfo getPhotoInfo() {
        return photoInfo;
    }

    public void setPhotoInfo(PhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public List<PhotoInfo> getPhotoInfoList() {
        return photoInfoList;
    }

    public void setPhotoInfoList(List<PhotoInfo> photoInfoList) {
        this.photoInfoList = photoInfoList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FolderInfo)) {
            return false;
        }
        String other = ((FolderInfo) o).path;
        // Two entries without a path count as the same folder.
        return path == null ? other == null : path.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses only path, to match equals, so changing the name or the picture list leaves the
        // hash unchanged.
        return path == null ? 0 : path.hashCode();
    }
}
