/*
 * Builds the home dashboard: file counts for six categories, and the free, total and used share of
 * the data partition. onCreate makes the Handler and sets NavState.section to 0. onCreateView runs
 * six MediaStore count queries, wires a click listener on each category row, fills the storage
 * views and starts loading an interstitial ad. Each row click first calls showInterstitial, then
 * sets NavState.section and replaces R.id.frame with that category's fragment. The ad listener
 * reloads the interstitial when its c() fires, so a new ad is requested over and over.
 */
package com.belsatra.filemanager.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.belsatra.filemanager.R;
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.helper.ArcProgress;
import com.belsatra.filemanager.util.NavState;

import java.io.File;
import java.util.HashSet;

public class HomeFragment extends Fragment implements MainActivity.MainActivityCallback {

    private ArcProgress storageProgress;

    private TextView freeSpaceText, totalSpaceText, imageCountText, audioCountText, videoCountText, apkCountText, zipCountText, docCountText;

    /**
     * Created in onCreate with the no-argument constructor, so it posts to the looper of the
     * thread that ran onCreate.
     */
    private Handler handler;

    /**
     * Stays null until onCreateView reaches the ad section, which is why showInterstitial checks
     * for null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Counts kept as decimal strings of Cursor.getCount(), written once per onCreateView.
     */
    String imageCount, audioCount, videoCount, apkCount, zipCount, docCount;

    LinearLayout imagesLayout, audioLayout, videoLayout, apkLayout, zipLayout, docLayout;

    private HashSet<String> mimeTypes = new HashSet<String>() {{
        add("application/pdf");
    }};

    public HomeFragment() {
        // Required empty public constructor
    }

    private void showInterstitial() {
        // Calls c() only when the ad exists and a() returns true. Otherwise nothing happens, and
        // the click still goes on to navigate.
        if (interstitialAd != null && interstitialAd.a()) {
            interstitialAd.c();
        }
    }

    /**
     * Divides by 1024 up to three times, with the suffix moving from KB to MB to GB, and each step
     * truncates. For 3,500,000,000 bytes: 3,417,968 KB, then 3,337 MB, then 3, giving "3GB". The
     * second parameter is not read.
     */
    private static String formatSize(long size, String free) {
        String suffix = null;

        try {

            if (size >= 1024) {
                suffix = "KB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "MB";
                    size /= 1024;
                    if (size >= 1024) {
                        suffix = "GB";
                        size /= 1024;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

        // Inserts a comma every three digits from the right. For 1010 the buffer length is 4, so
        // the offset is 1: "1,010". The next offset is -2, which ends the loop. Values under 1000
        // get no comma.
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            try {
                resultBuffer.insert(commaOffset, ',');
                commaOffset -= 3;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The suffix is appended with no space, and a value under 1024 bytes has no suffix at all,
        // for example "512".
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    private static String getFreeSpace() {

        File path = Environment.getDataDirectory();
        Log.d("getPath", path.getPath());
        StatFs stat = new StatFs(path.getPath());
        // The block size and block count are held in long variables before they are multiplied, so
        // the byte product is computed in 64 bits.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Always measures Environment.getDataDirectory(), the internal data partition, not
        // external storage.
        return formatSize(availableBlocks * blockSize, "free");
    }

    private static String getTotalSpace() {

        File path = Environment.getDataDirectory();
        Log.d("getPath", path.getPath());
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        // The same partition as getFreeSpace, but using the total block count instead of the
        // available blocks.
        return formatSize(totalBlocks * blockSize, "free");
    }

    /**
     * Returns the used share as a whole percent, with the free share truncated first. With 1000
     * total blocks and 333 available, 33300 / 1000 = 33 free, so it returns 67.
     */
    private int getUsedPercent() {

        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalSize = stat.getBlockCount() * blockSize;
        long availableSize = stat.getAvailableBlocks() * blockSize;
        Log.d("here is", "" + availableSize * 100 / totalSize);
        return 100 - (int) (availableSize * 100 / totalSize);
    }

    private void loadInterstitial() {

        // Calls loadAd only when both b() and a() return false, so calling it again while either
        // is true does nothing.
        if (!interstitialAd.b() && !interstitialAd.a()) {

            final AdRequest adRequest = new AdRequest.Builder().build();

            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        storageProgress = (ArcProgress) rootView.findViewById(R.id.progress_storage);

        freeSpaceText = (TextView) rootView.findViewById(R.id.id_free_space);
        totalSpaceText = (TextView) rootView.findViewById(R.id.id_total_space);
        imageCountText = (TextView) rootView.findViewById(R.id.countimg);
        audioCountText = (TextView) rootView.findViewById(R.id.countaudio);
        videoCountText = (TextView) rootView.findViewById(R.id.countvideo);
        apkCountText = (TextView) rootView.findViewById(R.id.countapk);
        zipCountText = (TextView) rootView.findViewById(R.id.countzip);
        docCountText = (TextView) rootView.findViewById(R.id.countdoc);

        imagesLayout = (LinearLayout) rootView.findViewById(R.id.llimg);
        audioLayout = (LinearLayout) rootView.findViewById(R.id.llaudio);
        videoLayout = (LinearLayout) rootView.findViewById(R.id.llvideo);
        apkLayout = (LinearLayout) rootView.findViewById(R.id.llapk);
        zipLayout = (LinearLayout) rootView.findViewById(R.id.llzip);
        docLayout = (LinearLayout) rootView.findViewById(R.id.lldoc);

        /******* **** **** ***** Images ***** ***** **** *******/

        Cursor imageCursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.DATA
                },
                null,
                null,
                "LOWER(" + MediaStore.Images.Media.TITLE + ") ASC"
        );

        // Only the row count is used here. The projection and sort order have no effect on it. The
        // cursor is closed at once.
        imageCount = String.valueOf(imageCursor.getCount());
        imageCountText.setText("(" + imageCount + ")");
        imageCursor.close();

        /******* **** **** ***** End Images ***** ***** **** *******/

        /******* **** **** ***** Audios ***** ***** **** *******/

        Cursor audioCursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.DATA
                },
                null,
                null,
                "LOWER(" + MediaStore.Audio.Media.TITLE + ") ASC"
        );

        audioCount = String.valueOf(audioCursor.getCount());
        audioCountText.setText("(" + audioCount + ")");
        audioCursor.close();

        /******* **** **** ***** End Audios ***** ***** **** *******/

        /******* **** **** ***** Videos ***** ***** **** *******/

        Cursor videoCursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{
                        MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.DATA
                },
                null,
                null,
                "LOWER(" + MediaStore.Video.Media.TITLE + ") ASC"
        );

        videoCount = String.valueOf(videoCursor.getCount());
        videoCountText.setText("(" + videoCount + ")");
        videoCursor.close();

        /******* **** **** ***** End Videos ***** ***** **** *******/

        /******* **** **** ***** APKs ***** ***** **** *******/

        Cursor apkCursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[]{
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                },
                MediaStore.MediaColumns.DATA + " LIKE '%.apk'",
                null,
                "LOWER(" + MediaStore.Files.FileColumns.TITLE + ") ASC"
        );

        // Same ".apk" path match as ApkFragment. SQLite LIKE ignores ASCII case, so ".APK" also
        // counts.
        apkCount = String.valueOf(apkCursor.getCount());
        apkCountText.setText("(" + apkCount + ")");
        apkCursor.close();

        /******* **** **** ***** End APKs ***** ***** **** *******/

        /******* **** **** ***** ZIP ***** ***** **** *******/

        Cursor zipCursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[]{
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                },
                "(" + MediaStore.Files.FileColumns.MIME_TYPE + " == 'application/zip')",
                null,
                "LOWER(" + MediaStore.Files.FileColumns.TITLE + ") ASC"
        );

        // Counts by exact MIME type. SQLite takes == as equality, so a .zip file indexed under
        // another MIME type is not counted.
        zipCount = String.valueOf(zipCursor.getCount());
        zipCountText.setText("(" + zipCount + ")");
        zipCursor.close();

        /******* **** **** ***** End ZIP ***** ***** **** *******/

        /******* **** **** ***** Doc ***** ***** **** *******/

        Cursor docCursor = AppController.getInstance().getApplicationContext().getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                new String[]{
                        MediaStore.Files.FileColumns._ID,
                        MediaStore.Files.FileColumns.DATA,
                        MediaStore.Files.FileColumns.SIZE,
                        MediaStore.Files.FileColumns.DATE_MODIFIED
                },
                MediaStore.MediaColumns.DATA + " LIKE '%.pdf'",
                null,
                "LOWER(" + MediaStore.Files.FileColumns.TITLE + ") ASC"
        );

        // Documents are counted by a ".pdf" path suffix only. The mimeTypes set is not used for
        // this query.
        docCount = String.valueOf(docCursor.getCount());
        docCountText.setText("(" + docCount + ")");
        docCursor.close();

        /******* **** **** ***** End Doc ***** ***** **** *******/

        imagesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // showInterstitial is called before the transaction is built, so the ad call comes
                // first whether or not it shows anything.
                showInterstitial();

                // Only the images row posts its transaction through handler. That runs it on a
                // later pass of the message loop, after showInterstitial has returned. handler is
                // set in onCreate(), so onCreate() must have run before any click.
                Runnable uiTask = new Runnable() {
                    @Override
                    public void run() {

                        // Section codes used here: 0 for home (set in onCreate()), 1 images, 2
                        // audio, 3 video, 4 APK, 5 ZIP, 6 documents.
                        NavState.section = 1;

                        ImagesFragment detailFragment = new ImagesFragment();

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        ft.replace(R.id.frame, detailFragment, MainActivity.fragmentTag);
                        ft.commit();
                    }
                };
                if (uiTask != null) {
                    handler.post(uiTask);
                }
            }
        });

        audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitial();

                // Unlike the images row, this row runs the transaction directly inside onClick.
                NavState.section = 2;

                AudioFragment detailFragment = new AudioFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                // Every category row replaces R.id.frame under the same MainActivity.fragmentTag,
                // and none of them adds the transaction to the back stack.
                ft.replace(R.id.frame, detailFragment, MainActivity.fragmentTag);
                ft.commit();
            }
        });

        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitial();

                NavState.section = 3;

                VideoListFragment detailFragment = new VideoListFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.frame, detailFragment, MainActivity.fragmentTag);
                ft.commit();
            }
        });

        apkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitial();

                NavState.section = 4;

                ApkFragment detailFragment = new ApkFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.frame, detailFragment, MainActivity.fragmentTag);
                ft.commit();
            }
        });

        zipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitial();

                NavState.section = 5;

                ZipListFragment detailFragment = new ZipListFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.frame, detailFragment, MainActivity.fragmentTag);
                ft.commit();
            }
        });

        docLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showInterstitial();

                NavState.section = 6;

                DocFragment detailFragment = new DocFragment();

                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.frame, detailFragment, MainActivity.fragmentTag);
                ft.commit();
            }
        });

        // All three storage views read the same partition through separate StatFs instances.
        freeSpaceText.setText(getFreeSpace());

        totalSpaceText.setText(getTotalSpace());

        storageProgress.setProgress(getUsedPercent());

        /**** **** *** *** Interstitial Ads *** *** **** ****/

        interstitialAd = new InterstitialAd(AppController.getInstance().getApplicationContext());
        // The ad unit id is read from the R.string.InterstitialAd resource through the fragment,
        // so the fragment must be attached here.
        interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
        // When the listener's c() is called, a new load is requested through the same b()/a()
        // guard.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void c() {
                loadInterstitial();
            }
        });

        // Starts the first load. Later loads come only from the listener's c().
        loadInterstitial();

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        // Resets the section code to home each time this fragment is created.
        NavState.section = 0;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
