/*
 * Persists the picker's state in a private SharedPreferences file: a selected-path list, a
 * selected-position list, a multiple-selection flag and a directory string. Each list is stored as
 * a count key plus one key per index. For example, ["a","b"] becomes count_selectedImage=2,
 * selectedImage_0="a" and selectedImage_1="b". The getters read indices 0 up to that count.
 */
package com.darsh.multipleimageselect.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

@SuppressLint("CommitPrefEdits")
public class AppPref {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String KEY_SELECTED_IMAGE = "selectedImage";
    private String KEY_SELECTED_POS = "selectedImagePos";
    private String KEY_IS_MULTIPLE = "isMultiple";
    private String KEY_DIRECTORY = "selectedDirectory";
    private Context context;

    @SuppressLint("CommitPrefEdits")
    public AppPref(Context context) {
        this.context = context;
        this.sharedPreferences = context.getSharedPreferences("PREF_MULTPLE", Context.MODE_PRIVATE);
        // One editor is created here and reused by every setter, so puts from different setters
        // share it until the next commit.
        this.editor = sharedPreferences.edit();
        this.editor.apply();
    }

    public ArrayList<String> getSelectedImages() {
        ArrayList<String> images = new ArrayList<>();
        // A missing count reads as 0, so an empty list comes back before any save.
        int size = sharedPreferences.getInt("count_" + KEY_SELECTED_IMAGE, 0);
        for (int i = 0; i < size; i++)
            images.add(sharedPreferences.getString(KEY_SELECTED_IMAGE + "_" + i, ""));
        return images;
    }

    /**
     * Entries at indices beyond the new size stay in the file, but they are ignored because reads
     * stop at the stored count.
     */
    public void setSelectedImages(ArrayList<String> strings) {
        int size = strings.size();
        editor.putInt("count_" + KEY_SELECTED_IMAGE, size);

        int index = 0;
        for (String item : strings) {
            editor.putString(KEY_SELECTED_IMAGE + "_" + index, item);
            ++index;
        }
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    public void setSelectedImagesPos(ArrayList<Integer> positions) {
        editor.putInt("count_" + KEY_SELECTED_POS, positions.size());

        int index = 0;
        for (Integer item : positions) {
            editor.putInt(KEY_SELECTED_POS + "_" + index, item);
            ++index;
        }
        editor.commit();
    }

    public ArrayList<Integer> getSelectedImagesPos() {
        ArrayList<Integer> images = new ArrayList<>();
        int size = sharedPreferences.getInt("count_" + KEY_SELECTED_POS, 0);
        for (int i = 0; i < size; i++)
            images.add(sharedPreferences.getInt(KEY_SELECTED_POS + "_" + i, i));
        return images;
    }

    public boolean isMultiple() {
        // This is false until setMultiple has stored a value.
        return sharedPreferences.getBoolean(KEY_IS_MULTIPLE, false);
    }

    public void setMultiple(boolean condition) {
        editor.putBoolean(KEY_IS_MULTIPLE, condition);
        editor.commit();
    }

    public String getDirectory() {
        return sharedPreferences.getString(KEY_DIRECTORY, "");
    }

    public void setDirectory(String path) {
        editor.putString(KEY_DIRECTORY, path);
        editor.commit();
    }
}
