package com.darsh.multipleimageselect.models;

/**
 * One image of an album in the gallery, with whether it is picked.
 */
public class SelectedImageModel {
    private String path;
    private boolean selected;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
