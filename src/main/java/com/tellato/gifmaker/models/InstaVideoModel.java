package com.tellato.gifmaker.models;

/**
 * One video file of a folder in the picker's grid, with its place in the list and whether it is picked.
 */
public class InstaVideoModel {
    private String path;
    private int position;
    private boolean selected;

    public InstaVideoModel(String path, int position) {
        this.path = path;
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
