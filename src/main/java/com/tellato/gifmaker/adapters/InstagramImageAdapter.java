/*
 * Shows a list of image models as a square grid. Each cell loads its picture from the model's file
 * path through Glide and reports taps to the listener given at construction. A single multiple
 * flag decides whether every cell shows a checkbox that mirrors its model's selected state;
 * setMultiple changes the flag and rebinds all cells. Item ids and view types both equal the
 * position.
 */
package com.tellato.gifmaker.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellato.gifmaker.R;
import com.tellato.gifmaker.models.InstaImageModel;

import java.io.File;
import java.util.ArrayList;

public class InstagramImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<InstaImageModel> imgURLs;
    private OnInstaGramClickListener onInstaGramClickListener;
    /**
     * Starts true, so checkboxes are visible until setMultiple(false) is called.
     */
    private boolean multiple = true;

    public InstagramImageAdapter(ArrayList<InstaImageModel> imgURLs, OnInstaGramClickListener onInstaGramClickListener) {
        this.imgURLs = imgURLs;
        this.onInstaGramClickListener = onInstaGramClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is captured from the parent when a holder is created; onBindViewHolder
        // relies on it already being set.
        mContext = parent.getContext();
        return new InstagramGridHolder(LayoutInflater.from(mContext).inflate(R.layout.content_instagram_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof InstagramGridHolder) {
            // square cells, three per row
            holder.itemView.getLayoutParams().height = holder.itemView.getLayoutParams().width = mContext.getResources().getDisplayMetrics().widthPixels / 3;

            InstaImageModel instaImageModel = imgURLs.get(position);
            ((InstagramGridHolder) holder).cbMultiple.setTag(position);

            // The checkbox only reflects isSelected here; nothing in this adapter writes a toggle
            // back to the model.
            if (multiple) {
                ((InstagramGridHolder) holder).cbMultiple.setVisibility(View.VISIBLE);
                ((InstagramGridHolder) holder).cbMultiple.setChecked(instaImageModel.isSelected());
            } else {
                ((InstagramGridHolder) holder).cbMultiple.setVisibility(View.GONE);
            }

            // The model path is treated as a local file. If loading fails, the error option shows
            // ic_thumb, the same drawable used as the placeholder.
            Uri imageUri = Uri.fromFile(new File(instaImageModel.getPath()));
            Glide.with(mContext)
                    .asBitmap()
                    .load(imageUri)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_thumb)
                            .error(R.drawable.ic_thumb))
                    .into(((InstagramGridHolder) holder).image);
            ((InstagramGridHolder) holder).bind(holder.itemView, position, instaImageModel, onInstaGramClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return imgURLs.size();
    }

    /**
     * Returns the same list instance the adapter displays, so changes to it appear after the next
     * notify call.
     */
    public ArrayList<InstaImageModel> getImgURLs() {
        return imgURLs;
    }

    public boolean isMultiple() {
        return multiple;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes if items before it are added or removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a recycled holder is only reused for the same
        // position, even though onCreateViewHolder inflates one layout for all types.
        return position;
    }

    private class InstagramGridHolder extends RecyclerView.ViewHolder {
        ImageView image;
        FrameLayout frameViewShadow;
        CheckBox cbMultiple;

        InstagramGridHolder(View view) {
            super(view);
            image = view.findViewById(R.id.gridImageView);
            frameViewShadow = view.findViewById(R.id.frameViewShadow);
            cbMultiple = view.findViewById(R.id.cbMultiple);
        }

        /**
         * Runs on every bind and replaces the previous click listener, so a tap reports the
         * position and model from the most recent bind.
         */
        public void bind(final View view, final int position, final InstaImageModel instaModel, final OnInstaGramClickListener onInstaGramClickListener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInstaGramClickListener.onInstaGramClick(view, position, instaModel);
                }
            });
        }
    }

    /**
     * Called with the tapped cell's item view, its position at bind time and its model.
     */
    public interface OnInstaGramClickListener {
        void onInstaGramClick(View view, int position, InstaImageModel instaModel);
    }
}
