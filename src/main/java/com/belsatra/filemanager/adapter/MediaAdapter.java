/*
 * Binds MediaItems to the same row layout as FileListAdapter, with a name, an icon chosen by type
 * and a selection checkbox. Directories get the folder icon. Files are sorted by the text after
 * the last dot of the name. png, jpeg and jpg are decoded to 64 × 64 thumbnails, mp4, 3gp, wmv and
 * avi get a MICRO_KIND frame, and other known extensions get fixed drawables. Checkbox visibility
 * and state are reset from the item on every bind.
 */
package com.belsatra.filemanager.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belsatra.filemanager.R;
import com.belsatra.filemanager.helper.SampledBitmap;
import com.belsatra.filemanager.model.MediaItem;

import java.io.File;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    /**
     * Held by reference, so changes the caller makes to item flags appear on the next bind.
     */
    private List<MediaItem> items;

    public MediaAdapter(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_item_view, parent, false);
        MediaViewHolder vh = new MediaViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(MediaViewHolder viewHolder, final int i) {
        final MediaItem fileItem = items.get(i);

        viewHolder.nameView.setText(fileItem.getName());

        // Compared case-sensitively: "clip.MP4" gives "MP4" and falls to the unsupported icon. A
        // name with no dot yields the whole name, because lastIndexOf gives -1.
        String extension = fileItem.getName().substring(fileItem.getName().lastIndexOf(".") + 1);
        File file = new File(fileItem.getPath());

        // A path that does not exist is not a directory, so it is sorted by extension.
        if (file.isDirectory()) {

            try {
                viewHolder.iconView.setImageResource(R.drawable.ic_folder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The three image extensions skip this chain and reach the thumbnail branch at the
            // end.
            if (!(extension.equals("png") || extension.equals("jpeg") || extension.equals("jpg"))) {
                if (extension.equals("pdf")) {
                    try {
                        viewHolder.iconView.setImageResource(R.drawable.ic_pdf_file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extension.equals("mp3")) {

                    try {
                        viewHolder.iconView.setImageResource(R.drawable.ic_audio_file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (extension.equals("txt")) {


                    try {
                        viewHolder.iconView.setImageResource(R.drawable.ic_text_file);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (extension.equals("zip") || extension.equals("rar")) {
                    try {
                        viewHolder.iconView.setImageResource(R.drawable.ic_zip_folder);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (extension.equals("html") || extension.equals("xml")) {
                    try {
                        viewHolder.iconView.setImageResource(R.drawable.ic_html_file);
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else if (extension.equals("mp4") || extension.equals("3gp") || extension.equals("wmv") || extension.equals("avi")) {
                    Bitmap bitmap;
                    try {
                        // Reads a frame synchronously while binding; a null result from
                        // ThumbnailUtils leaves the icon empty.
                        bitmap = ThumbnailUtils.createVideoThumbnail(fileItem.getPath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                        viewHolder.iconView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (extension.equals("apk")) {

                    try {
                        viewHolder.iconView.setImageResource(R.drawable.ic_apk);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }

                } else {
                    try {
                        // Any extension not listed ends here, including an empty one: "song."
                        // gives "".
                        viewHolder.iconView.setImageResource(R.drawable.ic_un_supported_file);
                    } catch (Exception e) {
                        e.printStackTrace();


                    }
                }
            } else {
                try {
                    if (new File(fileItem.getPath()).exists()) {

                        try {
                            // Decodes the image no larger than needed, then scales it to 64 × 64
                            // pixels. decode returns null for data it cannot decode.
                            Bitmap bitmap = ThumbnailUtils.extractThumbnail(SampledBitmap.decode(fileItem.getPath(), 64, 64), 64, 64);
                            viewHolder.iconView.setImageBitmap(bitmap);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A missing file clears the icon a reused holder still shows.
                        viewHolder.iconView.setImageBitmap(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Both visibility branches are written out, so a recycled row never shows an earlier
        // item's checkbox visibility.
        if (fileItem.isVisible()) {
            try {
                viewHolder.checkBoxView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                viewHolder.checkBoxView.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The checked state is also set on every bind, for the same reason.
        if (fileItem.isChecked()) {
            try {
                viewHolder.checkBoxView.setChecked(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                viewHolder.checkBoxView.setChecked(false);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    public class MediaViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public CheckBox checkBoxView;


        /**
         * Finds the row's three views once, so binds only update them.
         */
        public MediaViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.file_name);
            iconView = (ImageView) v.findViewById(R.id.icon);
            checkBoxView = (CheckBox) v.findViewById(R.id.checkBox);

        }
    }


}
