/*
 * Lists files with the MIME type application/zip from the external files collection in a
 * RecyclerView backed by zipList, with a banner ad below. onCreateView creates the list and
 * adapter, then loadZipFiles fills the list in place and switches between the list and an
 * empty-state layout. Each row's size and date are first taken from the media store, then replaced
 * with values read from the file on disk.
 */
package com.belsatra.filemanager.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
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
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belsatra.filemanager.R;
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.adapter.ZipAdapter;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.model.FileItem;
import com.belsatra.filemanager.helper.DividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * A fragment listing the zip files found in external storage.
 */
public class ZipListFragment extends Fragment implements MainActivity.MainActivityCallback {
    public String param1;
    public String param2;
    private ArrayList<FileItem> zipList;
    private ZipAdapter adapter;
    private ProgressBar progressBar;
    private AdView bannerAd;
    private LinearLayout noMediaLayout;
    private ZipListener listener;
    private RecyclerView recyclerView;

    /**
     * Selects title, path, size and modification time, filtered by a selection string that matches
     * the MIME type exactly, and sorted case-insensitively by title. A null cursor or zero rows
     * shows the empty-state layout.
     */
    private void loadZipFiles() {
        ContentResolver cr = AppController.getInstance().getApplicationContext().getContentResolver();
        Cursor cursor =
                cr.query(MediaStore.Files.getContentUri("external"), new String[]{
                        MediaStore.Files.FileColumns.TITLE,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                        },
                        "(" + MediaStore.Files.FileColumns.MIME_TYPE + " == 'application/zip')",
                        null,
                        "LOWER(title) ASC"); //ASCENDING

        if (cursor != null) {
            if (cursor.getCount() == 0) {
                noMediaLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
            }
            if (cursor.moveToFirst()) {
                // The inner catch skips one row whose column lookup throws
                // IllegalArgumentException and goes on with the next row; the outer catch stops
                // the loop on such an exception thrown outside the per-row block.
                try {
                    do {
                        try {
                        FileItem item = new FileItem();
                        item.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
                        item.setSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                        item.setDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
                        item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));

                        // Reads size and date again from the file on disk; File.length returns 0
                        // for a missing file, which gives "0 KB" rather than an exception.
                        try {
                            File file = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
                            long fileSizeInBytes = file.length();

                            // Convert the bytes to Kilobytes
                            // (1 KB = 1024 Bytes)
                            long fileSizeInKB = fileSizeInBytes / 1024;
                            // Sizes are cut down by integer division: 3,500,000 bytes gives 3417
                            // KB and then "3 MB"; 500,000 bytes gives "488 KB"; anything under
                            // 1024 bytes shows as "0 KB".
                            if (fileSizeInKB >= 1024) {
                                long fileSizeInMB = fileSizeInKB / 1024;
                                item.setSize(fileSizeInMB + " MB");
                            } else {
                                item.setSize(fileSizeInKB + " KB");
                            }

                            // Date.toString formats in the default time zone, and this text
                            // replaces the DATE_MODIFIED value taken from the cursor.
                            Date date = new Date(file.lastModified());
                            item.setDate(date.toString());
                        } catch (Exception e) {
                            // Only the size is reset here. The date keeps the last value set
                            // before the failure, and the item is still added.
                            item.setSize("unknown");
                        }
                            zipList.add(item);
                    } catch(IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    } while (cursor.moveToNext());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        } else {
            noMediaLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zip, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_zip_list);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);

        zipList = new ArrayList<>();
        adapter = new ZipAdapter(zipList);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AppController.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(AppController.getInstance().getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same zipList that loadZipFiles fills next, before the first layout
        // pass.
        recyclerView.setAdapter(adapter);
        loadZipFiles();

        bannerAd = (AdView) view.findViewById(R.id.banner_AdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerAd.loadAd(adRequest); // Start loading the ad in the background.
        // The ad is requested either way; connectivity, checked once here, only decides whether
        // the banner takes up space.
        if (isNetworkAvailable()) {
            bannerAd.setVisibility(View.VISIBLE);
        } else {
            bannerAd.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString("param2");
        }
    }

    /**
     * True only when an active network exists and is connected or connecting; a null network info
     * means there is no active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)
                AppController.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment is detached from its activity.
        listener = null;
    }


    public interface ZipListener {
    }
}
