/*
 * Queries the external MediaStore for audio rows when the view is created, turns each row into a
 * FileItem, and appends it to the list already handed to AudioAdapter. onCreateView has to create
 * the views and the empty list before loadAudios runs, because loadAudios switches those views'
 * visibility and fills that list. Name and path come from the MediaStore record, while size and
 * date are read from the file on disk for each row.
 */
package com.belsatra.filemanager.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belsatra.filemanager.R;
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.adapter.AudioAdapter;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.helper.DividerDecoration;
import com.belsatra.filemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Lists every audio file in the external MediaStore, sorted by title ignoring case.
 */
public class AudioFragment extends Fragment implements MainActivity.MainActivityCallback {

    private RecyclerView recyclerView;
    private LinearLayout noMediaLayout;

    /**
     * This list object is the one passed to AudioAdapter, so rows appended by loadAudios are the
     * rows the adapter shows; no notify call follows the appends.
     */
    private ArrayList<FileItem> audios;

    /**
     * A null cursor or zero rows shows noMediaLayout instead of the list. Name and path come from
     * the MediaStore row; size and date come from the file on disk.
     */
    private void loadAudios() {

        // Only two columns are fetched, but sorting uses TITLE lowercased. That puts "Alpha"
        // before "zebra", although uppercase letters come first in a plain comparison.
        Cursor cursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.DATA
                },
                null,
                null,
                "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC"
        );

        if (cursor != null) {

            // Visibility is chosen from the row count before any row is read.
            if (cursor.getCount() == 0) {
                noMediaLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
            }

            // moveToFirst is false on an empty cursor, so the loop body never runs when there are
            // zero rows.
            if (cursor.moveToFirst()) {
                do {
                    FileItem file = new FileItem();
                    file.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
                    file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                    // new File throws NullPointerException on a null path, which lands in the
                    // catch. For a path with no file, length() and lastModified() return 0 instead
                    // of throwing, so that row shows "0 KB" and a time of 0.
                    try {
                        File audioFile = new File(file.getPath());

                        // Truncated to whole KB, then whole MB from 1024 KB up.
                        long kb = (audioFile.length() / 1024);

                        // Worked cases: 2,097,152 bytes gives kb 2048, shown as "2 MB". 2048 bytes
                        // gives kb 2, shown as "2 KB". 1,572,864 bytes gives kb 1536, shown as "1
                        // MB".
                        if (kb >= 1024) {
                            file.setSize((kb / 1024) + " MB");
                        } else {
                            file.setSize(kb + " KB");
                        }

                        // Date.toString uses the fixed "EEE MMM dd HH:mm:ss zzz yyyy" form in the
                        // default time zone.
                        file.setDate(new Date(audioFile.lastModified()).toString());
                    } catch (Exception e) {
                        // date stays null on this path.
                        file.setSize("unknown");
                    }
                    audios.add(file);
                } while (cursor.moveToNext());
            }
            // Closed only on the non-null path; the null branch has nothing to close.
            cursor.close();
        } else {
            noMediaLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_audio, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_audio_list);
        noMediaLayout = (LinearLayout) rootView.findViewById(R.id.noMediaLayout);

        // A new list is made on every onCreateView, so coming back to this screen reloads the rows
        // instead of appending duplicates.
        audios = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppController.getInstance().getApplicationContext()));
        recyclerView.addItemDecoration(new DividerDecoration(AppController.getInstance().getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(new AudioAdapter(audios));

        loadAudios();

        return rootView;
    }
}
