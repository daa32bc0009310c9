/*
 * Checks the document screen: only PDFs are listed, in sorted order with the extension dropped. A
 * tap opens the file through FileProvider only when some installed app handles application/pdf;
 * otherwise it shows a toast and starts nothing.
 */
package com.belsatra.filemanager;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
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
public class DocTest {

    @Test
    public void listsPdfsWithSizeAndDate() throws Exception {
        putFile("report.pdf", new byte[4000]);
        putFile("Manual.pdf", new byte[2 * 1024 * 1024]);
        // song.mp3 is written too and must not be listed.
        putFile("song.mp3", new byte[10]);

        RecyclerView list = list(open(startApp(), R.id.lldoc), R.id.recycler_view_doc_list);

        assertEquals(Arrays.asList("Manual", "report"), texts(list, R.id.file_name));
        // 4000 bytes is about 3.9 KB and shows as 3 KB; 2,097,152 bytes is 2 MB.
        assertEquals(Arrays.asList("2 MB", "3 KB"), texts(list, R.id.file_size));
        assertEquals(19, texts(list, R.id.file_created).get(0).length());
    }

    @Test
    public void tappingAPdfOpensItOnlyWhereAnAppHandlesPdf() throws Exception {
        File pdf = putFile("report.pdf", new byte[10]);
        RecyclerView list = list(open(startApp(), R.id.lldoc), R.id.recycler_view_doc_list);

        // First tap, while no app handles application/pdf.
        list.getChildAt(0).findViewById(R.id.ldoc).performClick();
        assertEquals("There is no app to handle this type of file", ShadowToast.getTextOfLatestToast());
        // A null here means no intent was started at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Registers a made-up reader activity with the shadow package manager, so a VIEW query
        // with type application/pdf resolves to it.
        ResolveInfo reader = new ResolveInfo();
        reader.activityInfo = new ActivityInfo();
        reader.activityInfo.packageName = "org.example.reader";
        reader.activityInfo.name = "Reader";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), reader);
        // The same row is clicked again without rebuilding the list, so the check for a PDF
        // handler must happen at click time, not at bind time.
        list.getChildAt(0).findViewById(R.id.ldoc).performClick();

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The intent must carry a content URI from the app's FileProvider authority with read
        // access granted, and the PDF MIME type.
        assertEquals(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(),
                "com.belsatra.filemanager.provider", pdf), sent.getData());
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("application/pdf", sent.getType());
    }
}
