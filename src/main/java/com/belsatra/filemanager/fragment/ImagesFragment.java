/*
 * Lists the images that MediaStore indexes on external storage, sorted by lowercased title, with
 * an empty-state panel, a banner ad and an interstitial that reloads itself. onCreateView builds
 * the list and adapter, fills the list through loadImages, then adds a touch listener. A tap
 * stores the whole image list in AppController and starts ImageViewActivity with only the tapped
 * index as an extra. Each FileItem gets its size and last-modified date from the file on disk, not
 * from the query.
 */
package com.belsatra.filemanager.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.belsatra.filemanager.R;
import com.belsatra.filemanager.activity.ImageViewActivity;
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.adapter.ImageAdapter;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.helper.DividerDecoration;
import com.belsatra.filemanager.model.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ImagesFragment extends Fragment implements MainActivity.MainActivityCallback {

    private RecyclerView recyclerView;
    private LinearLayout noMediaLayout;

    /**
     * Filled from getArguments() under "param1" and "param2". Both stay null when getArguments()
     * returns null.
     */
    public String mParam1;
    public String mParam2;

    /**
     * One list shared by the adapter and, on each tap, by AppController.setFileItems. loadImages
     * appends to it in place.
     */
    private ArrayList<FileItem> images;

    private ImageAdapter adapter;

    private AdView adView;
    /**
     * Created in onCreateView. loadInterstitial dereferences it, so it must run after that
     * assignment.
     */
    private InterstitialAd interstitialAd;

    private SelectionListener touchListener;

    public ImagesFragment() {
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

    private void loadInterstitial() {

        // Requests a new ad only when both b() and a() return false.
        if (!interstitialAd.b() && !interstitialAd.a()) {

            final AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Queries only DISPLAY_NAME and DATA, so the size and date come from the File on disk. Rows
     * follow the lowercased title order, and those positions are what the tap index refers to.
     */
    private void loadImages() {

        Cursor cursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.DATA
                },
                null,
                null,
                "LOWER(" + MediaStore.Images.Media.TITLE + ") ASC"
        );

        if (cursor != null) {

            // The views are switched on the raw row count before any row is converted.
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
                        // A missing column throws IllegalArgumentException from
                        // getColumnIndexOrThrow; only that row is dropped and the loop continues.
                        try {
                            FileItem file = new FileItem();
                            file.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
                            file.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                            try {
                                // A null DATA value makes new File throw NullPointerException,
                                // which ends in "unknown". A missing file reports length 0, which
                                // gives "0 KB".
                                File imageFile = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
                                long size = imageFile.length();

                                // Truncating integer division. 250,000 bytes gives 244, so "244
                                // KB". 1,048,576 bytes gives 1024, which is at least 1024, so "1
                                // MB".
                                long kb = (size / 1024);

                                if (kb >= 1024) {

                                    file.setSize((kb / 1024) + " MB");
                                } else {

                                    file.setSize(kb + " KB");
                                }

                                Date lastModDate = new Date(imageFile.lastModified());

                                file.setDate(lastModDate.toString());
                            } catch (Exception e) {
                                // The date is not set for such a row, because setDate comes after
                                // the failing call.
                                file.setSize("unknown");
                            }
                            images.add(file);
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

        View rootView = inflater.inflate(R.layout.fragment_images_list, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view_images_list);
        noMediaLayout = (LinearLayout) rootView.findViewById(R.id.noMediaLayout);

        // The list and adapter must exist before loadImages, which appends to the list and toggles
        // both views.
        images = new ArrayList<>();
        adapter = new ImageAdapter(images);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AppController.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(AppController.getInstance().getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        loadImages();

        recyclerView.addOnItemTouchListener(new ItemClickTouchListener(AppController.getInstance().getApplicationContext(), recyclerView, new ItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {

                // The full list is handed over on every tap, because the Intent carries only the
                // index.
                AppController.getInstance().setFileItems(images);

                Intent in = new Intent(AppController.getInstance().getApplicationContext(), ImageViewActivity.class);
                // The position comes from getChildAdapterPosition and is meaningful only against
                // the list just passed to AppController.
                in.putExtra("imagePosition", position);
                startActivity(in);
            }

            // Long presses are reported but ignored here.
            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        adView = (AdView) rootView.findViewById(R.id.banner_AdView);

        final AdRequest adRequest = new AdRequest.Builder().build();

        // The banner is always asked to load. The network check below decides only whether it is
        // visible.
        adView.loadAd(adRequest);

        if (isNetworkAvailable())
            adView.setVisibility(View.VISIBLE);
        else
            adView.setVisibility(View.GONE);

        /**** **** *** *** Interstitial Ads *** *** **** ****/

        interstitialAd = new InterstitialAd(AppController.getInstance().getApplicationContext());
        // The ad unit id is read through the application context, so this does not depend on the
        // fragment being attached.
        interstitialAd.setAdUnitId(AppController.getInstance().getApplicationContext().getString(R.string.InterstitialAd));
        // Each time the listener's c() is called, a new load goes through the same b()/a() guard.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
                loadInterstitial();
            }
        });

        loadInterstitial();

        return rootView;
    }


    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppController.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, and the && then skips the second call.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();

    }

    public interface SelectionListener {

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference when the fragment detaches.
        touchListener = null;
    }

    /**
     * Reports taps and long presses on RecyclerView rows. The position passed is whatever
     * rv.getChildAdapterPosition returns for the child under the touch.
     */
    public static class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {

        private ItemClickCallback listener;

        /**
         * Gets every touch event through onInterceptTouchEvent, so it sees whole gestures and not
         * only the events over a row.
         */
        private GestureDetector gestureDetector;

        public ItemClickTouchListener(Context context, final RecyclerView recyclerView, final ItemClickCallback listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes onTouchEvent return true on the lifting event of a
                    // single tap, which is when onInterceptTouchEvent reports a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The row is looked up at the press point, and nothing is reported if the
                    // press is between rows or no callback is set.
                    View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (childView != null && listener != null) {
                        listener.onItemLongClick(childView, recyclerView.getChildAdapterPosition(childView));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View childView = rv.findChildViewUnder(e.getX(), e.getY());
            // The detector is fed before the click check and on every event, including those that
            // do not end in a click.
            if (childView != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(childView, rv.getChildAdapterPosition(childView));
            }
            // Always returns false so the RecyclerView keeps scrolling normally. As a result,
            // onTouchEvent below is never called for this listener.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Receives the row view and its adapter position. RecyclerView can return NO_POSITION (-1) for
     * a child that has no bound position.
     */
    public interface ItemClickCallback {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
