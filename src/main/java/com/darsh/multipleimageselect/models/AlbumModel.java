/*
 * Groups image entries under one album name. The constructor starts an empty list, addPicData
 * appends to it, and getImages hands back that same list.
 */
package com.darsh.multipleimageselect.models;

import java.util.ArrayList;

public class AlbumModel {
    public String name;
    private ArrayList<SelectedImageModel> images;

    public ArrayList<SelectedImageModel> getImages() {
        return images;
    }

    public AlbumModel(String name) {
        this.name = name;
        images = new ArrayList<>();
    }

    public void addPicData(SelectedImageModel pictureData) {
        images.add(pictureData);
    }
}
