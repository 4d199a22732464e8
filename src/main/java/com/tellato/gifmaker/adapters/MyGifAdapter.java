/*
 * Shows a list of GIF paths in a staggered grid, animating each one with Glide. When the list
 * holds nothing, it falls back to a single full-width empty item. getItemCount and getItemViewType
 * both check whether the list is empty, so the two view types never mix: the grid holds either one
 * empty cell or one GIF cell per path.
 */
package com.tellato.gifmaker.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellato.gifmaker.R;

import java.util.ArrayList;

public class MyGifAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for a cell that shows one GIF path.
     */
    public static final int VIEW_TYPE_GIF = 0;
    /**
     * View type for the lone placeholder shown when the list is empty.
     */
    public static final int VIEW_TYPE_EMPTY = 1;
    /**
     * The reference is final, but the list is read on every call, so its owner's changes show up
     * once the adapter is notified.
     */
    private final ArrayList<String> mGifList;
    private Context context;

    public MyGifAdapter(ArrayList<String> mGifList) {
        this.mGifList = mGifList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is kept for Glide calls made in onBindViewHolder.
        context = parent.getContext();
        return viewType == VIEW_TYPE_GIF ? new MyGifHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_gif_item, parent, false))
                : new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_empty_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyGifHolder) {
            // The string is passed straight to Glide as the source. A path that cannot be decoded
            // as a GIF shows ic_thumb.
            String gifImagePath = mGifList.get(position);
            Glide.with(context)
                    .asGif()
                    .load(gifImagePath)
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.ic_thumb)
                            .error(R.drawable.ic_thumb))
                    .into(((MyGifHolder) holder).imvGifPreview);

        } else if (holder instanceof EmptyViewHolder) {
            // the empty view spans the whole grid
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still yields one item, the empty view, while three paths yield three
        // items.
        return mGifList.size() == 0 ? 1 : mGifList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, because the type depends only on whether the list is empty.
        return mGifList.size() == 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_GIF;
    }

    class MyGifHolder extends RecyclerView.ViewHolder {
        ImageView imvGifPreview;

        MyGifHolder(View view) {
            super(view);
            imvGifPreview = view.findViewById(R.id.imvGifPreview);

        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        ImageView imvEmptyPreview;

        EmptyViewHolder(View view) {
            super(view);
            imvEmptyPreview = view.findViewById(R.id.imvEmptyPreview);

        }
    }
}
