/*
 * Tests the video list. Rows must appear in title order under a "Loading Videos..." progress
 * dialog. Tapping a row must send the file to another app as a content URI through the app's file
 * provider. With no videos, the empty state must show.
 */
package com.belsatra.filemanager;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.belsatra.filemanager.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Test
    public void listsVideosByTitleUnderTheLoadingDialog() throws Exception {
        putFile("b.mp4", new byte[10]);
        putFile("a.3gp", new byte[10]);
        // Audio that must stay out of the video list.
        putFile("song.mp3", new byte[10]);

        RecyclerView list = list(open(startApp(), R.id.llvideo), R.id.recycler_view_videos_list);

        // Title order puts a.3gp first even though b.mp4 was written first, and both .3gp and .mp4
        // count as video.
        assertEquals(Arrays.asList("a.3gp", "b.mp4"), texts(list, R.id.file_name));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertEquals("Loading Videos...", shadowOf((ProgressDialog) dialog).getMessage().toString());
    }

    @Test
    public void tappingAVideoSendsItThroughTheFileProvider() throws Exception {
        putFile("movie.mp4", new byte[10]);
        RecyclerView list = list(open(startApp(), R.id.llvideo), R.id.recycler_view_videos_list);

        tapRow(list, 0);

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The intent carries an explicit video MIME type alongside the content URI.
        assertEquals("video/mp4", sent.getType());
        Uri uri = sent.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.belsatra.filemanager.provider", uri.getAuthority());
        assertEquals("movie.mp4", uri.getLastPathSegment());
        // The read grant lets the receiving app open a content URI it holds no permission for.
        assertTrue((sent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((sent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void noVideosShowsTheEmptyState() {
        View view = open(startApp(), R.id.llvideo).getView();
        assertEquals(View.GONE, view.findViewById(R.id.recycler_view_videos_list).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.noMediaLayout).getVisibility());
    }
}
