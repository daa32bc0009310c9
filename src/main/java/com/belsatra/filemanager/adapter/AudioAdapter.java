/*
 * Binds audio FileItems to RecyclerView rows, setting each row's name, size, the first 19
 * characters of its date and a fixed audio icon; rows have no click handling.
 */
package com.belsatra.filemanager.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.filemanager.R;
import com.belsatra.filemanager.model.FileItem;

import java.util.List;

public class AudioAdapter extends RecyclerView.Adapter<AudioAdapter.AudioViewHolder> {

    /**
     * Held by reference, so counting and binding read the caller's current list.
     */
    private List<FileItem> items;

    public AudioAdapter(List<FileItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AudioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list_item_view, parent, false);
        AudioViewHolder vh = new AudioViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AudioViewHolder viewHolder,final int i) {
        final FileItem fileItem = items.get(i);

        viewHolder.nameView.setText(fileItem.getName());
        viewHolder.sizeView.setText(fileItem.getSize());
        // The date must have at least 19 characters, or substring throws
        // StringIndexOutOfBoundsException.
        viewHolder.createdView.setText(fileItem.getDate().substring(0, 19));
        viewHolder.iconView.setImageResource(R.drawable.ic_audio_file);


    }

    public class AudioViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView createdView;
        public ImageView iconView;
        public TextView sizeView;


        /**
         * Looks up the four row views once, so each later bind only sets their contents.
         */
        public AudioViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.file_name);
            createdView = (TextView) v.findViewById(R.id.file_created);
            iconView = (ImageView) v.findViewById(R.id.icon);
            sizeView = (TextView) v.findViewById(R.id.file_size);

        }
    }


}
