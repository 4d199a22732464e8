/*
 * Shows the images of one album in a grid, drawing a checked frame and a shaded overlay on images
 * whose model is marked selected. The caller passes the shared album table to the constructor,
 * then calls setData with a bucket name to copy that album's image list into this adapter. getView
 * recycles cells through a ViewHolder, resets both overlays on every bind, sizes each cell to a
 * third of the display width and lets Glide load the image file.
 */
package com.darsh.multipleimageselect.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.models.AlbumModel;
import com.darsh.multipleimageselect.models.SelectedImageModel;
import com.darsh.multipleimageselect.utils.Util;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * Adapter to display images of an album.
 */
public class ImageAdaper extends BaseAdapter {

    /**
     * Shared with the caller by reference; setData reads from it but never changes it.
     */
    private Hashtable<String, AlbumModel> mBucketData;
    private LinkedList<SelectedImageModel> mBucketImageData;
    private Context context;

    public ImageAdaper(Context context, Hashtable<String, AlbumModel> data) {

        this.context = context;
        mBucketData = data;
        mBucketImageData = new LinkedList<>();
    }

    /**
     * bucketName must be a key in the table, or the get returns null and the addAll call fails.
     * The list is copied, but the SelectedImageModel objects are the same ones the album holds, so
     * selection flags set elsewhere show up on the next redraw.
     */
    public void setData(String bucketName) {
        mBucketImageData.clear();
        mBucketImageData.addAll(mBucketData.get(bucketName).getImages());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBucketImageData.size();
    }

    @Override
    public SelectedImageModel getItem(int index) {
        return mBucketImageData.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int index, View view, ViewGroup parent) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflated against the parent without attaching, so the layout's own root size
            // attributes are honoured.
            view = LayoutInflater.from(context).inflate(R.layout.content_image_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView) view.findViewById(
                    R.id.image_view_image_select);
            viewHolder.frameViewItemImageSelect = (FrameLayout) view.findViewById(R.id.frameViewItemImageSelect);
            viewHolder.frameViewShadow = (FrameLayout) view.findViewById(R.id.frameViewShadow);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set both overlays because cells are reused; skipping the reset would leave
        // a previous image's check frame on an unselected one.
        if (mBucketImageData.get(index).isSelected()) {
            // Context.getDrawable exists only from Lollipop on; older devices go through the
            // deprecated Resources.getDrawable, which is why deprecation warnings are suppressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                viewHolder.frameViewItemImageSelect.setForeground(context.getDrawable(R.drawable.checked_frame));
            } else {
                viewHolder.frameViewItemImageSelect.setForeground(context.getResources().getDrawable(R.drawable.checked_frame));
            }
            // The shadow layer dims a selected image with a translucent colour, while unselected
            // cells get a fully transparent one.
            viewHolder.frameViewShadow.setForeground(new ColorDrawable(Color.parseColor("#80000000")));
        } else {
            viewHolder.frameViewShadow.setForeground(new ColorDrawable(Color.TRANSPARENT));
            viewHolder.frameViewItemImageSelect.setForeground(null);
        }
        // Same sizing rule as the album grid: a 1080 display width gives 360 by 360 cells.
        viewHolder.imageView.getLayoutParams().width = Util.getDisplayWidth(parent.getContext()) / 3;
        viewHolder.imageView.getLayoutParams().height = Util.getDisplayWidth(parent.getContext()) / 3;
        // Use glide library to manage images and memory.
        Glide.with(parent.getContext())
                .load(mBucketImageData.get(index).getPath())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_thumb)
                        .error(R.drawable.ic_thumb)
                )
                .into(viewHolder.imageView);

        return view;
    }

    private static class ViewHolder {
        ImageView imageView;
        FrameLayout frameViewItemImageSelect, frameViewShadow;
    }
}
