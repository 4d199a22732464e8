/*
 * RecyclerView adapter that shows the currently selected images as square thumbnails a quarter of
 * the display width wide. The list is shared with its owner, so tapping a thumbnail or its cross
 * button changes the caller's data directly: it clears the model's selected flag, removes it from
 * the list, asks GalleryActivity to refresh its count, then rebinds every row.
 */
package com.darsh.multipleimageselect.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.darsh.multipleimageselect.R;
import com.darsh.multipleimageselect.activities.GalleryActivity;
import com.darsh.multipleimageselect.models.SelectedImageModel;
import com.darsh.multipleimageselect.utils.Util;

import java.io.File;
import java.util.LinkedList;

/**
 * Adapter to display the selected images.
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.SelectedHolder> {

    /**
     * Held by reference, so removals made here change the owner's list too.
     */
    private LinkedList<SelectedImageModel> mSelectedImages;

    public SelectedAdapter(LinkedList<SelectedImageModel> SelectedImages) {
        this.mSelectedImages = SelectedImages;
    }

    @Override
    public SelectedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final SelectedHolder holder, final int position) {
        ViewGroup.LayoutParams params = holder.grid_view_thumb_selected_pic.getLayoutParams();
        // If Util.getDisplayWidth gives 1080, each thumbnail is 270 by 270, and Glide decodes at
        // the same size.
        params.width = Util.getDisplayWidth(holder.itemView.getContext()) / 4;
        params.height = Util.getDisplayWidth(holder.itemView.getContext()) / 4;

        // Use glide library to manage images and memory.
        Glide.with(holder.itemView.getContext())
                .load(new File(mSelectedImages.get(position).getPath()))
                .apply(new RequestOptions()
                        .override(Util.getDisplayWidth(holder.itemView.getContext()) / 4, Util.getDisplayWidth(holder.itemView.getContext()) / 4).centerCrop())
                .into(holder.grid_view_thumb_selected_pic);

        // The listener captures the position from this bind; notifyDataSetChanged after each
        // removal rebinds the visible rows, so their listeners pick up the shifted positions.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared on the model itself, so any other list holding the same
                // object sees it as deselected.
                mSelectedImages.get(position).setSelected(false);
                // remove(Object) takes out the first element equal to this model.
                mSelectedImages.remove(mSelectedImages.get(position));
                // Called after the removal so the refreshed count reflects the shorter list.
                GalleryActivity.setSelectedPicCount();
                notifyDataSetChanged();
            }
        });

        // The cross button runs the same steps as tapping the whole thumbnail.
        holder.grid_view_thumb_selected_cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedImages.get(position).setSelected(false);
                mSelectedImages.remove(mSelectedImages.get(position));
                GalleryActivity.setSelectedPicCount();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mSelectedImages.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever an earlier item is removed.
        return position;
    }

    /**
     * Looks up the thumbnail and cross button once per created view, so each bind only sets their
     * content.
     */
    public class SelectedHolder extends RecyclerView.ViewHolder {

        public ImageView grid_view_thumb_selected_pic;
        public ImageButton grid_view_thumb_selected_cross;

        public SelectedHolder(View itemView) {
            super(itemView);
            grid_view_thumb_selected_pic = (ImageView) itemView.findViewById(R.id.grid_view_thumb_selected_pic);
            grid_view_thumb_selected_cross = (ImageButton) itemView.findViewById(R.id.grid_view_thumb_selected_cross);
        }
    }
}
