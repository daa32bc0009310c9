/*
 * Lists the device's videos from the media store in a vertical RecyclerView, opens a tapped video
 * in another app, and shows a banner ad and an interstitial ad. onCreateView builds the list on
 * videoList, fills it with loadVideos, then attaches a touch listener whose tap handler indexes
 * into that same list, so list order and adapter positions must stay the same. Separately,
 * onCreate shows a progress dialog through DismissDialogTask, whose background step only schedules
 * a timer that dismisses the dialog five seconds later.
 */
package com.belsatra.filemanager.fragment;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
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
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.adapter.VideoAdapter;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.model.FileItem;
import com.belsatra.filemanager.helper.DividerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class VideoListFragment extends Fragment implements MainActivity.MainActivityCallback {
    private String param1;
    private String param2;
    private LinearLayout noMediaLayout;
    private RecyclerView recyclerView;
    private ArrayList<FileItem> videoList;
    private VideoListener listener;
    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    ProgressDialog progressDialog;
    /**
     * An AsyncTask can be executed at most once, so this instance supports the single execute()
     * call made in onCreate.
     */
    DismissDialogTask loadTask = new DismissDialogTask();

    /**
     * Requests a new interstitial ad only when both b() and a() return false. It is called from
     * onCreateView and again from the ad listener, so interstitialAd must already exist.
     */
    private void loadInterstitialAd() {
        if (!interstitialAd.b() && !interstitialAd.a()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Turns raw touches on a RecyclerView into item taps and long presses by passing them to a
     * GestureDetector and mapping the touch point to the child view under it.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ItemClickListener listener;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView, final ItemClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes onTouchEvent report a completed tap, which is what
                    // triggers onItemClick in onInterceptTouchEvent().
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from the detector's own callback, because the
                    // detector decides when a press has lasted long enough, not a single
                    // intercepted event.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Events reach the detector only when a child is under the finger and a listener is
            // set, so touches over empty space are never fed to it; a click fires when the
            // detector reports a finished single tap.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so the RecyclerView still scrolls and
            // flings normally while this listener only observes.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) { }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) { }
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }

    /**
     * Queries the external video collection for display name and file path, sorted
     * case-insensitively by title, and appends one FileItem per row to videoList. A null cursor or
     * zero rows shows the empty-state layout instead of the list. It fills the list in place, so
     * it must run after videoList is created.
     */
    private void loadVideos() {
        ContentResolver cr = AppController.getInstance().getApplicationContext().getContentResolver();
        String videoLocation = MediaStore.Video.Media.DATA;
        Cursor cursor =
                cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.Video.Media.DISPLAY_NAME,
                        videoLocation},
                        null,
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

            // moveToFirst returns false on an empty cursor, so the do-while body runs only when
            // there is at least one row.
            if (cursor.moveToFirst()) {
                do {
                    FileItem item = new FileItem();
                    item.setName(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)));
                    item.setPath(cursor.getString(cursor.getColumnIndexOrThrow(videoLocation)));
                    videoList.add(item);
                } while (cursor.moveToNext());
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_videos_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_videos_list);
        noMediaLayout = (LinearLayout) view.findViewById(R.id.noMediaLayout);

        videoList = new ArrayList<>();
        VideoAdapter adapter = new VideoAdapter(videoList);

        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AppController.getInstance().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(AppController.getInstance().getApplicationContext(), LinearLayoutManager.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds the same videoList instance that loadVideos fills next, and filling
        // finishes before the view is first laid out, so the rows appear without a change
        // notification.
        recyclerView.setAdapter(adapter);
        loadVideos();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(AppController.getInstance().getApplicationContext(), recyclerView, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // Wraps the file path in a content URI from the FileProvider whose authority is
                // the package name plus ".provider" (a package "com.example" gives
                // "com.example.provider"), and grants the receiving app read access to it instead
                // of passing a raw path.
                Uri uri = FileProvider.getUriForFile(AppController.getInstance(), AppController.getInstance().getApplicationContext().getPackageName() + ".provider", new File(videoList.get(position).getPath()));
                // Every entry is offered with the type "video/mp4", whatever its file extension.
                intent.setDataAndType(uri, "video/mp4");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                getActivity().startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        //Ads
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
        interstitialAd = new InterstitialAd(AppController.getInstance().getApplicationContext());
        interstitialAd.setAdUnitId(AppController.getInstance().getApplicationContext().getString(R.string.InterstitialAd));
        interstitialAd.setAdListener(new AdListener() {
            // When the listener's c() callback runs, another load is tried through the same guard
            // in loadInterstitialAd.
            @Override
            public void c() {
                loadInterstitialAd();
            }
        });

        loadInterstitialAd();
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

        // The dialog is built from the host activity, which is only available once the fragment is
        // attached; loadTask then shows it in onPreExecute.
        progressDialog = new ProgressDialog(getActivity());
        loadTask.execute();
    }

    /**
     * Shows progressDialog in onPreExecute on the UI thread. doInBackground returns as soon as it
     * has scheduled a java.util.Timer, so the dialog stays up for a fixed 5000 ms, no matter how
     * long the video query takes.
     */
    private class DismissDialogTask extends AsyncTask<Void, Void, Void> {
        protected Void scheduleDismiss(Void... num) {

            final Timer timer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread once the 5000 ms delay has passed.
                    progressDialog.dismiss();
                    // Ends the timer's thread once its only task has run.
                    timer.cancel();
                }
            };
            timer.schedule(task, 5000);
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            return scheduleDismiss(voids);
        }

        @Override
        protected void onCancelled() {
            // Cancelling the task removes the dialog at once; the timer scheduled in
            // scheduleDismiss is not cancelled here and still calls dismiss later.
            progressDialog.dismiss();
            super.onCancelled();


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Please wait");
            progressDialog.setMessage("Loading Videos...");
            // The user cannot close the dialog, so it stays up until the timer or cancellation
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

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

    public interface VideoListener {

    }
}
