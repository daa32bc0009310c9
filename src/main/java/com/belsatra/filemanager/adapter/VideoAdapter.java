/*
 * Shows a list of video files in a RecyclerView, one row per FileItem with its name and a small
 * thumbnail. onCreateViewHolder inflates a row and wraps it in a VideoViewHolder that looks up the
 * two views once. onBindViewHolder casts the holder back and fills it from the item at that
 * position.
 */
package com.belsatra.filemanager.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.filemanager.R;
import com.belsatra.filemanager.model.FileItem;

import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    /**
     * Kept by reference rather than copied, and getItemCount reads its size on each call, so
     * changes to the caller's list appear once the adapter is notified.
     */
    private List<FileItem> items;

    public VideoAdapter(List<FileItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public TextView fileNameView;
        public ImageView thumbnailView;

        public VideoViewHolder(View view) {
            super(view);
            fileNameView = view.findViewById(R.id.file_name);
            thumbnailView = view.findViewById(R.id.icon);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item_view, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateViewHolder is the only place this adapter creates holders.
        bindVideoItem((VideoViewHolder) holder, position);
    }

    public void bindVideoItem(VideoViewHolder holder, int position) {
        FileItem item = items.get(position);
        // The thumbnail is decoded from the video file on every bind, on the calling thread; when
        // no thumbnail can be made the result is null and the image view is cleared.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(item.getPath(),
                MediaStore.Images.Thumbnails.MICRO_KIND);
        holder.fileNameView.setText(item.getName());
        holder.thumbnailView.setImageBitmap(thumbnail);
    }
}
