/*
 * Lists album names for a spinner-style picker, letting ArrayAdapter create or recycle each
 * TextView and then restyling it. Both the closed view and the drop-down rows get white, all-caps
 * text in a font loaded from assets; drop-down rows also get the active colour as their
 * background.
 */
package com.darsh.multipleimageselect.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.darsh.multipleimageselect.R;

import java.util.ArrayList;

/**
 * Adapter to display album names.
 */
public class DirectoryAdapter extends ArrayAdapter<String> {

    /**
     * Field initializers run after the super constructor, so getContext() is already set here; the
     * font is read once per adapter and shared by all rows.
     */
    private Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Poppins-Regular.ttf");
    public DirectoryAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast only holds if the layout given as textViewResourceId has a TextView at its
        // root.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        textView.setTextColor(getContext().getResources().getColor(android.R.color.white));
        textView.setAllCaps(true);
        textView.setTypeface(font);
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        // Only drop-down rows get a background colour; the closed view keeps whatever background
        // its layout gives it.
        textView.setBackgroundColor(getContext().getResources().getColor(R.color.colorActive));
        textView.setTextColor(getContext().getResources().getColor(android.R.color.white));
        textView.setAllCaps(true);
        textView.setTypeface(font);
        return textView;
    }
}
