/*
 * Checks the home screen the app opens on: a count in parentheses for each file kind, storage
 * totals and a used-space arc built from given block counts, and rows that open list fragments
 * with back returning home. Files are seeded through AppTestSupport before startApp. One test
 * passes a recording subclass of the media store provider to startApp so it can watch the cursors
 * the counts read. NavState.section records which screen is up: 0 for home and 1 to 6 for the rows
 * in order.
 */
package com.belsatra.filemanager;

import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.app.AppController;
import com.belsatra.filemanager.fragment.ApkFragment;
import com.belsatra.filemanager.fragment.AudioFragment;
import com.belsatra.filemanager.fragment.DocFragment;
import com.belsatra.filemanager.fragment.HomeFragment;
import com.belsatra.filemanager.fragment.ImagesFragment;
import com.belsatra.filemanager.fragment.VideoListFragment;
import com.belsatra.filemanager.fragment.ZipListFragment;
import com.belsatra.filemanager.helper.ArcProgress;
import com.belsatra.filemanager.util.NavState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.MediaStoreProvider;

import static com.belsatra.filemanager.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Reads a TextView's current text by id from the whole view tree of the activity. A missing id
     * fails with a NullPointerException, and a view of another type fails with a
     * ClassCastException.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsHomeWithCountsFromTheMediaStore() throws Exception {
        // Nine files in all. The expected counts put each extension in one row and leave notes.txt
        // out, so docs read (2) from the two PDFs only.
        putPng("a.png", 0xff0000ff);
        putPng("b.png", 0xff00ff00);
        putFile("song.mp3", new byte[10]);
        putFile("clip.mp4", new byte[10]);
        putFile("app.apk", new byte[10]);
        putFile("pack.zip", new byte[10]);
        putFile("one.pdf", new byte[10]);
        putFile("two.pdf", new byte[10]);
        putFile("notes.txt", new byte[10]);

        MainActivity activity = startApp();

        assertTrue(RuntimeEnvironment.getApplication() instanceof AppController);
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("(2)", text(activity, R.id.countimg));
        assertEquals("(1)", text(activity, R.id.countaudio));
        assertEquals("(1)", text(activity, R.id.countvideo));
        assertEquals("(1)", text(activity, R.id.countapk));
        assertEquals("(1)", text(activity, R.id.countzip));
        assertEquals("(2)", text(activity, R.id.countdoc));
    }

    /**
     * Keeps each cursor it hands out, to see whether the home screen closes it.
     */
    public static class RecordingProvider extends MediaStoreProvider {
        /**
         * Static so the test can read it after the app has queried through its own provider
         * instance. It is cleared at the start of the test so only cursors from this start are
         * counted.
         */
        static final List<Cursor> CURSORS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The parent rescans storage and answers the query. The cursor is recorded before it
            // is returned so its closed state can be checked later.
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            CURSORS.add(cursor);
            return cursor;
        }
    }

    @Test
    public void homeClosesTheSixCursorsItCounts() {
        RecordingProvider.CURSORS.clear();
        startApp(RecordingProvider.class, 1000, 500);

        // Six queries are expected, one per count row on the home screen, and each cursor must be
        // closed by the time startApp returns.
        assertEquals(6, RecordingProvider.CURSORS.size());
        for (Cursor cursor : RecordingProvider.CURSORS) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void storageFiguresAndUsedArc() {
        // 600,000,000 blocks of 4096 bytes: 2,288 GB after truncating divisions; a quarter free.
        MainActivity activity = startApp(600_000_000, 150_000_000);
        assertEquals("2,288GB", text(activity, R.id.id_total_space));
        assertEquals("572GB", text(activity, R.id.id_free_space));
        // 150,000,000 of 600,000,000 blocks free is 25%, so the arc shows 100 - 25 = 75 used.
        assertEquals(75, ((ArcProgress) activity.findViewById(R.id.progress_storage)).getProgress());

        // 250 of 737 blocks free is 33.9%, truncated to 33, so 67 used; 1,024,000 bytes is 1,000 KB.
        activity = startApp(737, 250);
        // 737 × 4,096 = 3,018,752 bytes, about 2.88 MB, which is shown truncated as 2MB. The free
        // figure is under 1 MB, so it is shown in KB instead.
        assertEquals("2MB", text(activity, R.id.id_total_space));
        assertEquals("1,000KB", text(activity, R.id.id_free_space));
        assertEquals(67, ((ArcProgress) activity.findViewById(R.id.progress_storage)).getProgress());
    }

    @Test
    public void rowsOpenTheirListsAndBackReturnsHome() {
        // Parallel arrays: row i must open lists[i] and set NavState.section to i + 1.
        int[] rows = {R.id.llimg, R.id.llaudio, R.id.llvideo, R.id.llapk, R.id.llzip, R.id.lldoc};
        Class<?>[] lists = {ImagesFragment.class, AudioFragment.class, VideoListFragment.class,
                ApkFragment.class, ZipListFragment.class, DocFragment.class};
        MainActivity activity = startApp();
        for (int i = 0; i < rows.length; i++) {
            Fragment list = open(activity, rows[i]);
            assertEquals(lists[i], list.getClass());
            assertEquals(i + 1, NavState.section);

            // Back from a list must restore home and reset the section to 0 without finishing the
            // activity.
            activity.onBackPressed();
            settle();
            assertTrue(shown(activity) instanceof HomeFragment);
            assertEquals(0, NavState.section);
            assertFalse(activity.isFinishing());
        }
        // Only a back press on home itself finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
