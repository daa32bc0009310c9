/*
 * Lists every APK that the media index knows of on external storage, in a scrolling list with an
 * empty-state panel and a banner ad. onCreate only copies two optional string arguments.
 * onCreateView builds the list, its adapter and the RecyclerView, then calls loadApks. loadApks
 * queries the MediaStore files table, turns each row into a FileItem whose size and date come from
 * the file on disk, and appends it to the list the adapter was built on. The banner is always
 * asked to load, but it is shown only while a network is active or connecting.
 */
package com.belsatra.filemanager.fragment;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.belsatra.filemanager.R;
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.adapter.ApkAdapter;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.helper.DividerDecoration;
import com.belsatra.filemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ApkFragment extends Fragment implements MainActivity.MainActivityCallback {

    private RecyclerView recyclerView;
    private LinearLayout noMediaLayout;

    /**
     * Read from the fragment arguments under "param1" and "param2" in onCreate; both stay null
     * when the fragment has no arguments.
     */
    public String mParam1;
    public String mParam2;

    private ArrayList<FileItem> apks;

    private ApkAdapter adapter;

    private AdView adView;

    /**
     * Overwritten for each cursor row in loadApks, so after a load it holds the last row that
     * reached that step, or null if none did.
     */
    File currentFile;

    public ApkFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString("param1");
            mParam2 = getArguments().getString("param2");
        }
    }

    /**
     * Fills apks from a MediaStore query on paths ending in ".apk", sorted by lowercased title.
     * SQLite LIKE ignores ASCII case, so ".APK" paths match too. It sets the visibility of
     * noMediaLayout and recyclerView from the row count, so onCreateView must have assigned them
     * and the list first.
     */
    private void loadApks() {

        Cursor cursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[]{
                        MediaStore.Files.FileColumns.TITLE,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                },
                MediaStore.MediaColumns.DATA + " LIKE '%.apk'",
                null,
                "LOWER(" + MediaStore.Files.FileColumns.TITLE + ") ASC"
        );

        if (cursor != null) {

            // Visibility depends on the raw row count, so a row that later fails to convert still
            // leaves the list visible.
            if (cursor.getCount() == 0) {
                noMediaLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
            }

            if (cursor.moveToFirst()) {
                try {
                    do {
                        // A missing column makes getColumnIndexOrThrow throw
                        // IllegalArgumentException; this catch drops only that row, and the loop
                        // goes on.
                        try {
                            FileItem file = new FileItem();
                            file.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE)));
                            // The raw SIZE and DATE_MODIFIED strings stay only if the block below
                            // throws before it overwrites them.
                            file.setSize(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                            file.setDate(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)));
                            file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
                            try {
                                // A null DATA string makes new File throw NullPointerException,
                                // which ends in "unknown". A path that no longer exists gives
                                // length 0, and so "0 KB".
                                currentFile = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)));
                                long size = currentFile.length();

                                // Integer division truncates. For 5,000,000 bytes, kb is 4882,
                                // which is at least 1024, so the size is 4882 / 1024 = "4 MB". For
                                // 900 bytes it is "0 KB".
                                long kb = (size / 1024);

                                if (kb >= 1024) {

                                    file.setSize((kb / 1024) + " MB");
                                } else {

                                    file.setSize(kb + " KB");
                                }

                                Date lastModDate = new Date(currentFile.lastModified());

                                file.setDate(lastModDate.toString());
                            } catch (Exception e) {
                                // Only the size is replaced here. If setDate was not reached, the
                                // date keeps the raw DATE_MODIFIED string.
                                file.setSize("unknown");
                            }
                            apks.add(file);
                        } catch (IllegalArgumentException ex) {
                            ex.printStackTrace();
                        }
                    } while (cursor.moveToNext());
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
            }
            cursor.close();
        } else {
            noMediaLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_newapk, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_apk_list);
        noMediaLayout = (LinearLayout) rootView.findViewById(R.id.noMediaLayout);

        apks = new ArrayList<>();
        // The adapter keeps this same list, which loadApks then fills in place.
        adapter = new ApkAdapter(apks);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppController.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(AppController.getInstance().getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Must run after the list, adapter and both views are set up, since it writes to all of
        // them.
        loadApks();

        adView = (AdView) rootView.findViewById(R.id.banner_AdView);

        final AdRequest adRequest = new AdRequest.Builder().build();

        // The ad request is made whatever the network state. Only its visibility depends on the
        // check below.
        adView.loadAd(adRequest);

        if (isNetworkAvailable())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);

        return rootView;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no active network, and the && stops before
        // the second call in that case.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();

    }


    public interface ApkSelectionListener {

    }


    private ApkSelectionListener selectionListener;

    @Override
    public void onDetach() {
        super.onDetach();
        // onDetach() clears the listener reference.
        selectionListener = null;
    }
}
