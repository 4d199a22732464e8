/*
 * Shows video files from a list of paths in a staggered grid. Each cell shows a thumbnail made by
 * VideoUtil and reports taps with the position and a File for the path. When the list is empty, a
 * single full-width cell shows the no_video_available message instead. Thumbnails are built
 * directly during binding and handed to Glide as bitmaps.
 */
package com.tellato.gifmaker.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.tellato.gifmaker.R;
import com.tellato.gifmaker.utils.VideoUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Type for a cell that shows one video path.
     */
    private static final int VIEW_TYPE_VIDEO = 0;
    /**
     * Type for the lone message cell shown when the list is empty.
     */
    private static final int VIEW_TYPE_EMPTY = 1;

    private final ArrayList<String> mVideoList;
    private Context context;
    private OnVideoClickListener clickListener;

    /**
     * Receives the tapped position, the cell's item view and a File built from that cell's path,
     * which is passed whether or not the file exists.
     */
    public interface OnVideoClickListener {
        void onVideoClick(int position, View view, File filePath);
    }

    public VideoAdapter(ArrayList<String> mVideoList, OnVideoClickListener clickListener) {
        this.mVideoList = mVideoList;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // The view type chooses between the video cell layout and the shared empty layout.
        return viewType == VIEW_TYPE_VIDEO ? new VideoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_video_item, parent, false))
                : new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.content_empty_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoHolder) {
            String videoPath = mVideoList.get(position);
            File file = new File(videoPath);
            // A thumbnail is only built for a file that exists on disk, but the click listener
            // below is bound either way.
            if (file.exists()) {
                // Decoding runs on the binding thread on every bind. Glide receives the resulting
                // bitmap, and a failed load ends with ic_thumb shown.
                Bitmap thumb = VideoUtil.getThumbnailFromVideo(videoPath);
                RequestBuilder<Bitmap> requestBuilder = Glide.with(context)
                        .asBitmap()
                        .load(thumb)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_thumb)
                                .error(R.drawable.ic_thumb));
                requestBuilder.into(((VideoHolder) holder).imvVideoPreview);
            }
            ((VideoHolder) holder).bind(position, holder.itemView, file, clickListener);

        } else if (holder instanceof EmptyViewHolder) {
            // the empty view spans the whole grid
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT);
            layoutParams.setFullSpan(true);
            holder.itemView.setLayoutParams(layoutParams);
            ((EmptyViewHolder) holder).txtEmptyMessage.setText(R.string.no_video_available);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields one item, the message cell, while four paths yield four items.
        return mVideoList.size() == 0 ? 1 : mVideoList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored, because the type depends only on whether the list is empty.
        return mVideoList.size() == 0 ? VIEW_TYPE_EMPTY : VIEW_TYPE_VIDEO;
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        ImageView imvVideoPreview;

        VideoHolder(View view) {
            super(view);
            imvVideoPreview = view.findViewById(R.id.imvVideoPreview);

        }

        /**
         * Replaces the click listener on every bind, so a tap reports the position and file from
         * the latest bind.
         */
        public void bind(final int position, final View view, final File filePath, final OnVideoClickListener listener) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onVideoClick(position, view, filePath);
                }
            });
        }
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        ImageView imvEmptyPreview;
        TextView txtEmptyMessage;

        /**
         * Both views are looked up once per holder; only txtEmptyMessage is set during binding.
         */
        EmptyViewHolder(View view) {
            super(view);
            imvEmptyPreview = view.findViewById(R.id.imvEmptyPreview);
            txtEmptyMessage = view.findViewById(R.id.txtEmptyMessage);

        }
    }

}
