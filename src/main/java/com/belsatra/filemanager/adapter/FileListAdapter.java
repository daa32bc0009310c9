/*
 * Binds FileListItems to rows that show a name, an icon and a checkbox. A directory gets the
 * folder icon. Other entries are sorted by the text after the last dot in the name. png, jpeg and
 * jpg get a decoded 64 × 64 thumbnail, and mp4, 3gp, wmv and avi get a MICRO_KIND frame from
 * ThumbnailUtils. Several other extensions get fixed drawables, and anything else gets the
 * unsupported-file icon. The checkbox's visibility and checked state are set from the item on
 * every bind, so a recycled row never keeps the previous item's state.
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
import com.belsatra.filemanager.model.FileListItem;

import java.io.File;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {

    /**
     * Held by reference, so flag changes the caller makes to items appear on the next bind.
     */
    private List<FileListItem> items;

    public FileListAdapter(List<FileListItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout is inflated by MediaAdapter.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_list_item_view, parent, false);
        FileViewHolder vh = new FileViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(FileViewHolder viewHolder, final int i) {
        final FileListItem fileItem = items.get(i);

        viewHolder.nameView.setText(fileItem.getName());

        // Case-sensitive and taken after the last dot. "a.tar.gz" gives "gz", and "photo.JPG"
        // gives "JPG", which matches no branch. A name with no dot yields the whole name, because
        // lastIndexOf returns -1 and -1 + 1 is 0.
        String extension = fileItem.getName().substring(fileItem.getName().lastIndexOf(".") + 1);


        File file = new File(fileItem.getPath());


        // isDirectory is false for a path that does not exist, so such a path falls through to the
        // extension checks.
        if (file.isDirectory()) {

            try {
                viewHolder.iconView.setImageResource(R.drawable.ic_folder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The image extensions go to the else branch below; every other extension is tested
            // here in order.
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
                        // Decodes a frame synchronously on the binding thread; ThumbnailUtils
                        // returns null when it cannot read a frame, which leaves the icon empty.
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
                        // Covers every extension not listed, including an empty one from a
                        // trailing dot: "notes." gives "".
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
        // Visibility is set in both branches, so a reused holder does not keep the previous item's
        // checkbox visibility.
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
        // The checked state is likewise written every time, for the same recycling reason.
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

    /**
     * Finds the three row views once, when the holder is created.
     */
    public class FileViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public ImageView iconView;
        public CheckBox checkBoxView;


        public FileViewHolder(View v) {
            super(v);
            nameView = (TextView) v.findViewById(R.id.file_name);
            iconView = (ImageView) v.findViewById(R.id.icon);
            checkBoxView = (CheckBox) v.findViewById(R.id.checkBox);

        }
    }


}
