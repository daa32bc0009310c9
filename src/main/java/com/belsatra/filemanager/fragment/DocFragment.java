/*
 * Lists PDF documents found in the device's media store in a RecyclerView, with a banner ad below.
 * onCreateView wires the list to a DocAdapter over an empty list, then loadDocuments queries the
 * media store, fills that same list and switches between the list and an empty-state layout. Size
 * and date are taken from the file on disk where possible rather than from the query columns. The
 * banner is requested on every view creation but shown only when a network connection is active.
 */
package com.belsatra.filemanager.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belsatra.filemanager.R;
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.adapter.DocAdapter;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.helper.DividerDecoration;
import com.belsatra.filemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class DocFragment extends Fragment implements MainActivity.MainActivityCallback {

    /**
     * Read from the "param1" and "param2" arguments in onCreate; both stay null when the fragment
     * has no arguments.
     */
    public String firstParam;
    public String secondParam;

    private AdView adView;

    private DocListener listener;

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    /**
     * Created in onCreateView and handed to the adapter; loadDocuments appends to this same list
     * without notifying the adapter, and it does so before the view is returned, ahead of the
     * first layout.
     */
    private ArrayList<FileItem> docs;

    private DocAdapter docAdapter;

    /**
     * Must run after recyclerView, emptyLayout and docs are assigned, since it uses all three.
     */
    private void loadDocuments() {
        ContentResolver cr = AppController.getInstance().getApplicationContext().getContentResolver();
        Uri filesUri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{MediaStore.Files.FileColumns.TITLE,
                MediaStore.Files.FileColumns.DATA,
                MediaStore.Files.FileColumns.SIZE,
                MediaStore.Files.FileColumns.DATE_MODIFIED};
        // Matches rows whose file path ends in .pdf; SQLite's LIKE ignores ASCII case, so .PDF
        // matches too.
        String selection = MediaStore.Files.FileColumns.DATA + " LIKE '%.pdf'";
        // Sorting on LOWER(title) orders titles alphabetically regardless of case.
        String sort = "LOWER(" + MediaStore.Files.FileColumns.TITLE + ") ASC";
        Cursor cursor = cr.query(filesUri, projection, selection, null, sort);
        if (cursor != null) {
            // Visibility is decided from the row count before any row is read, so rows later
            // skipped for a missing column still count toward showing the list.
            if (cursor.getCount() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            }

            if (cursor.moveToFirst()) {
                try {
                    do {
                        // A row whose column lookup throws IllegalArgumentException is skipped,
                        // and the loop moves on to the next row.
                        try {
                            FileItem item = new FileItem();
                            item.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
                            item.setSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                            item.setDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
                            item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));

                            try {
                                File localFile = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
                                // Integer division truncates: a 2,500,000-byte file gives 2441 KB,
                                // which is at least 1024, so it shows as 2 MB, while a
                                // 500,000-byte file shows as 488 KB; a file missing on disk has
                                // length 0 and shows as 0 KB.
                                long lengthKb = localFile.length() / 1024;
                                if (lengthKb >= 1024) {
                                    long lengthMB = lengthKb / 1024;
                                    item.setSize(lengthMB + " MB");
                                } else {
                                    item.setSize(lengthKb + " KB");
                                }
                                // Replaces the DATE_MODIFIED value set above with the file's own
                                // timestamp in Date.toString form.
                                item.setDate(new Date(localFile.lastModified()).toString());
                            } catch (Exception e) {
                                // Only the size is reset here, so the date keeps the DATE_MODIFIED
                                // string from the query; a null path lands here because new
                                // File(null) throws NullPointerException.
                                item.setSize("unknown");
                            }
                            docs.add(item);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
        } else {
            // A null cursor means the query returned nothing usable, which is shown the same way
            // as an empty result.
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_doc, container, false);

        recyclerView = view.findViewById(R.id.recycler_view_doc_list);
        emptyLayout = view.findViewById(R.id.noMediaLayout);

        docs = new ArrayList<>();
        docAdapter = new DocAdapter(docs);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(AppController.getInstance().getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(docAdapter);

        loadDocuments();

        adView = view.findViewById(R.id.banner_AdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested even when offline; only its visibility depends on the network check
        // below.
        adView.loadAd(adRequest);

        if (isNetworkAvailable()) {
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.GONE);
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
        // get arguments
        if (getArguments() != null) {
            firstParam = getArguments().getString("param1");
            secondParam = getArguments().getString("param2");
        }
    }

    // Checks for an active network connection; the banner ad is shown only then
    public boolean isNetworkAvailable() {
        ConnectivityManager cm =(ConnectivityManager) AppController.getInstance()
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as no connection, and a network that is still connecting
        // counts as available.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    public interface DocListener {
    }
}
