/*
 * Shows video models as a square grid with a single chosen item, tracked by lastCheckedPos. Each
 * bind forces the model's selected flag to match lastCheckedPos and checks or unchecks the cell's
 * box. It also builds a thumbnail from the video file with VideoUtil, directly on the binding
 * thread, and hands the bitmap to Glide. Taps go to the listener; setSelected moves the choice and
 * rebinds the whole grid.
 */
package com.tellato.gifmaker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.tellato.gifmaker.R;
import com.tellato.gifmaker.models.InstaVideoModel;
import com.tellato.gifmaker.utils.VideoUtil;

import java.io.File;
import java.util.ArrayList;

public class InstagramVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<InstaVideoModel> imgURLs;
    private OnInstaGramClickListener onInstaGramClickListener;
    /**
     * Starts at 0, so the first item counts as chosen before setSelected is ever called. A value
     * outside 0 to size-1 leaves every bound cell unchecked.
     */
    private int lastCheckedPos = 0;

    public InstagramVideoAdapter(ArrayList<InstaVideoModel> imgURLs, OnInstaGramClickListener onInstaGramClickListener) {
        this.imgURLs = imgURLs;
        this.onInstaGramClickListener = onInstaGramClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        return new InstagramVideoHolder(LayoutInflater.from(mContext).inflate(R.layout.content_instagram_video_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof InstagramVideoHolder) {
            // square cells, three per row
            holder.itemView.getLayoutParams().height = holder.itemView.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels / 3;

            InstaVideoModel instaVideoModel = imgURLs.get(position);
            // only the last chosen item stays selected
            if (lastCheckedPos == position) {
                // Binding also writes the flag into the model, so a model's selected state can
                // change just because its cell scrolled into view.
                instaVideoModel.setSelected(true);
                ((InstagramVideoHolder) holder).cbMultiple.setChecked(instaVideoModel.isSelected());
            } else{
                instaVideoModel.setSelected(false);
                ((InstagramVideoHolder) holder).cbMultiple.setChecked(instaVideoModel.isSelected());
            }

            File videoImage = new File(instaVideoModel.getPath());
            // The thumbnail is decoded again on every bind, before Glide is involved. Glide
            // receives an in-memory bitmap rather than a path, and a load that fails ends with
            // ic_thumb shown.
            Bitmap thumb = VideoUtil.getThumbnailFromVideo(videoImage.getAbsolutePath());

            RequestBuilder<Bitmap> requestBuilder = Glide.with(mContext)
                    .asBitmap()
                    .load(thumb)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_thumb)
                            .error(R.drawable.ic_thumb));
            requestBuilder.into(((InstagramVideoHolder) holder).image);

            ((InstagramVideoHolder) holder).bind(holder.itemView, position, instaVideoModel, onInstaGramClickListener);
        }
    }

    /**
     * Selects only the given item's model and rebinds every item, which unchecks the previous
     * choice and checks the new one.
     */
    public void setSelected(int position) {
        lastCheckedPos = position;
        // For example, setSelected(2) with four items sets the flags to false, false, true, false
        // and makes 2 the position that later binds treat as checked.
        for (int i = 0; i < imgURLs.size(); i++) imgURLs.get(i).setSelected(i == position);
        notifyDataSetChanged();
    }

    public ArrayList<InstaVideoModel> getImgURLs() {
        // Returns the same list instance the adapter displays, and its selected flags reflect the
        // most recent setSelected call or bind.
        return imgURLs;
    }

    @Override
    public int getItemCount() {
        return imgURLs.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if items before it are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so holders are only recycled for the same
        // position.
        return position;
    }

    private class InstagramVideoHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout frameViewShadow;
        CheckBox cbMultiple;

        InstagramVideoHolder(View view) {
            super(view);
            image = view.findViewById(R.id.gridImageView);
            frameViewShadow = view.findViewById(R.id.frameViewShadow);
            cbMultiple = view.findViewById(R.id.cbMultiple);
        }

        /**
         * Replaces the click listener on every bind, so a tap reports the position and model from
         * the latest bind. Selection itself only changes if the listener calls setSelected.
         */
        public void bind(final View view, final int position, final InstaVideoModel instaModel, final OnInstaGramClickListener onInstaGramClickListener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInstaGramClickListener.onInstaGramClick(view, position, instaModel);
                }
            });
        }
    }

    /**
     * Called with the tapped item view, its position at bind time and its model.
     */
    public interface OnInstaGramClickListener {
        void onInstaGramClick(View view, int position, InstaVideoModel instaModel);
    }
}
