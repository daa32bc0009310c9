/*
 * Test helpers shared by the screen tests. Writers create files directly in the external storage
 * folder. The startApp overloads reset FileProvider's roots, register the stub media store and
 * storage stats, then launch MainActivity. The navigators tap a home row, run pending main-looper
 * work, and read the fragment and list on screen. A typical test writes files, calls startApp,
 * opens a row, then reads texts from the list.
 */
package com.belsatra.filemanager;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belsatra.filemanager.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts files in external storage, starts MainActivity as the app does, and opens its lists.
 */
final class AppTestSupport {

    private AppTestSupport() {
    }

    /**
     * Overwrites any file of that name; tests compare paths and URIs against the returned File.
     */
    static File putFile(String name, byte[] bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    static File putPng(String name, int color) throws IOException {
        // A 40×30 image of one colour; PNG is lossless, so the quality value 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The media store (mediaStore) answers from external storage; the data directory has the
     * given blocks. External storage is a new folder in each test, so FileProvider's roots, which
     * it keeps for the whole process, are read again.
     */
    static MainActivity startApp(Class<? extends MediaStoreProvider> mediaStore, int totalBlocks, int availableBlocks) {
        try {
            // Reads FileProvider's private static sCache by reflection and clears it, so the next
            // getUriForFile builds its roots from this test's storage folder. If the field cannot
            // be found, the test fails at once with an AssertionError.
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Registers the stub under MediaStore's authority, so content resolver queries for
        // MediaStore URIs reach it.
        Robolectric.setupContentProvider(mediaStore, MediaStore.AUTHORITY);
        // StatFs for the data directory then reports these block counts, with free and available
        // blocks set equal.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), totalBlocks, availableBlocks, availableBlocks);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static MainActivity startApp(int totalBlocks, int availableBlocks) {
        return startApp(MediaStoreProvider.class, totalBlocks, availableBlocks);
    }

    static MainActivity startApp() {
        // Default storage: 1000 blocks in total, 500 available.
        return startApp(1000, 500);
    }

    static void settle() {
        // Advances the paused main looper by one second of fake time, running fragment
        // transactions and posts due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    /**
     * Taps a home row (R.id.llimg and the like) and returns the list it shows.
     */
    static Fragment open(MainActivity activity, int rowId) {
        // performClick runs the row's listener directly; settle then lets the fragment replacement
        // finish.
        activity.findViewById(rowId).performClick();
        settle();
        return shown(activity);
    }

    static RecyclerView list(Fragment fragment, int recyclerId) {
        return (RecyclerView) fragment.getView().findViewById(recyclerId);
    }

    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads only rows the RecyclerView has laid out as children, in display order; rows
            // off screen are missed.
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /**
     * A finger down and up on a row, as a device sends them.
     */
    static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // Child left and top are relative to the list, so this is the row's centre in the
        // coordinates dispatchTouchEvent expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // UP comes 50 ms after DOWN, far below the default long-press timeout, so it counts as a
        // tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }
}
