/*
 * Drives the APK screen end to end: it writes files to external storage, starts the app, taps the
 * APK row on home and reads the list shown. The first test fixes which files count, their order,
 * names and size texts. The second fixes what tapping a row does.
 */
package com.belsatra.filemanager;

import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static com.belsatra.filemanager.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkTest {

    @Test
    public void listsApksWithSizeAndDate() throws Exception {
        putFile("tools.apk", new byte[5000]);
        // The upper-case .APK must still be listed, and notes.zip, written next, must not.
        putFile("Game.APK", new byte[3 * 1024 * 1024]);
        putFile("notes.zip", new byte[10]);

        RecyclerView list = list(open(startApp(), R.id.llapk), R.id.recycler_view_apk_list);

        // Names are shown without the extension.
        assertEquals(Arrays.asList("Game", "tools"), texts(list, R.id.file_name));
        // 5000 bytes is about 4.88 KB and shows as 4 KB; 3,145,728 bytes is exactly 3 MB.
        assertEquals(Arrays.asList("3 MB", "4 KB"), texts(list, R.id.file_size));
        // Only the date text's length is fixed, so the assertion does not depend on the clock.
        assertEquals(19, texts(list, R.id.file_created).get(1).length());
    }

    @Test
    public void tappingAnApkToastsItsPathAndAsksToInstall() throws Exception {
        File apk = putFile("tools.apk", new byte[10]);
        RecyclerView list = list(open(startApp(), R.id.llapk), R.id.recycler_view_apk_list);

        // Clicks the row's R.id.lapk view, which carries the click handler.
        list.getChildAt(0).findViewById(R.id.lapk).performClick();

        assertEquals(apk.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The install intent must carry a content URI from the app's FileProvider authority with
        // read access granted, not a file path, plus the Android package archive MIME type.
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.belsatra.filemanager.provider", apk), sent.getData());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/vnd.android.package-archive", sent.getType());
    }
}
