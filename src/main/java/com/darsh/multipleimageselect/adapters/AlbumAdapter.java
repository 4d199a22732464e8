/*
 * Backs a grid of image albums: the caller hands the constructor the shared table of albums keyed
 * by bucket name, then calls setData with the names to show, in display order. Each position maps
 * to a name and that name to its AlbumModel, so getItem looks the table up on every call rather
 * than caching models. getView recycles rows through a ViewHolder, makes the thumbnail a square a
 * third of the display width wide, and has Glide load the album's first image as its cover.
 */
package com.darsh.multipleimageselect.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.models.AlbumModel;
import com.darsh.multipleimageselect.utils.Util;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Adapter to display image buckets.
 */
public class AlbumAdapter extends BaseAdapter {
    /**
     * Kept by reference, so later changes to the table by its owner show up in getItem and
     * getView.
     */
    private Hashtable<String, AlbumModel> mBucketData;
    private LinkedList<String> mBucketNames;

    public AlbumAdapter(Hashtable<String, AlbumModel> data) {
        mBucketData = data;
        mBucketNames = new LinkedList<>();
    }

    /**
     * Replaces the whole order at once; a name that is not a key in the table makes getItem return
     * null for that position.
     */
    public void setData(Collection<String> bucketNames) {
        mBucketNames.clear();
        mBucketNames.addAll(bucketNames);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBucketNames.size();
    }

    @Override
    public AlbumModel getItem(int index) {
        // Two lookups per call: position to bucket name in the list, then name to album in the
        // table.
        return mBucketData.get(mBucketNames.get(index));
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Inflated without a parent, so the layout's root size attributes are not applied and
            // the explicit sizing below sets the thumbnail.
            view = inflater.inflate(R.layout.content_album_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(
                    R.id.image_view_album_image);
            viewHolder.textView = (TextView) view.findViewById(
                    R.id.text_view_album_name);
            // The holder is stored in the tag so a recycled view can skip the findViewById calls
            // in the else branch.
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Set on every bind because views are reused; if Util.getDisplayWidth gives 1080, each
        // thumbnail is 360 by 360.
        viewHolder.imageView.getLayoutParams().width = Util.getDisplayWidth(parent.getContext()) / 3;
        viewHolder.imageView.getLayoutParams().height = Util.getDisplayWidth(parent.getContext()) / 3;
        viewHolder.textView.setText(getItem(index).name);

        // Use glide library to manage images and memory.
        Glide.with(parent.getContext())
                .load(new File(getItem(index).getImages().get(0).getPath()))
                .apply(new RequestOptions()
                        .error(R.drawable.ic_thumb)
                        .placeholder(R.drawable.ic_thumb)
                        .override(Util.getDisplayWidth(parent.getContext()) / 3,
                                Util.getDisplayHeight(parent.getContext()) * 20 / 100)
                        .centerCrop())
                .into(viewHolder.imageView);

        return view;
    }

    private static class ViewHolder {
        public ImageView imageView;
        public TextView textView;
    }
}
