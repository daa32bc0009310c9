/*
 * Binds image FileItems to rows showing name, size, the first 19 characters of the date and a
 * thumbnail decoded from the file. Decoding happens inside onBindViewHolder, so the file is read
 * again each time the row is bound.
 */
package com.belsatra.filemanager.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.filemanager.R;
import com.belsatra.filemanager.helper.SampledBitmap;
import com.belsatra.filemanager.model.FileItem;

import java.io.File;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    private List<FileItem> items;

    /**
     * Used as both the decode request and the final crop, so the view always gets a square bitmap
     * of this size, whatever the source shape.
     */
    final int thumbnailSize = 64;


    public ImageAdapter(List<FileItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.images_list_item_view, parent, false);
        ImageViewHolder vh = new ImageViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder viewHolder, final int i) {
        final FileItem fileItem = items.get(i);
        viewHolder.nameView.setText(fileItem.getName());

        viewHolder.sizeView.setText(fileItem.getSize());
        // Needs a date of at least 19 characters, or substring throws
        // StringIndexOutOfBoundsException.
        viewHolder.createdView.setText(fileItem.getDate().substring(0, 19));


        // A missing file clears the thumbnail a reused holder still shows. Otherwise the image is
        // decoded on the binding thread, no larger than the thumbnail needs, before scaling.
        if (new File(fileItem.getPath()).exists()) {
            try {
                // extractThumbnail scales and center-crops: a 640 × 480 photo is scaled until its
                // short side is 64, then cropped to 64 × 64. A null decode result gives a null
                // bitmap, which leaves the view empty.
                Bitmap bitmap = ThumbnailUtils.extractThumbnail(SampledBitmap.decode(fileItem.getPath(), thumbnailSize, thumbnailSize), thumbnailSize, thumbnailSize);
                viewHolder.thumbnailView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            viewHolder.thumbnailView.setImageBitmap(null);
        }


    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView createdView;
        public ImageView thumbnailView;
        public TextView sizeView;


        public ImageViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.file_name);
            createdView = (TextView) v.findViewById(R.id.file_created);
            thumbnailView = (ImageView) v.findViewById(R.id.icon);
            sizeView = (TextView) v.findViewById(R.id.file_size);

        }
    }


}
