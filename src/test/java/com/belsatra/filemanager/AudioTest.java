/*
 * Checks the audio screen against the stub media store: which files appear, their order, size
 * texts, date length and icon. It also checks that the empty state replaces the list when storage
 * holds no audio.
 */
package com.belsatra.filemanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.belsatra.filemanager.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    @Test
    public void listsAudioByTitleWithSizeDateAndIcon() throws Exception {
        putFile("zebra.mp3", new byte[2048]);
        putFile("Alpha.mp3", new byte[2 * 1024 * 1024]);
        // clip.mp4 is written too and must not be listed.
        putFile("clip.mp4", new byte[10]);

        RecyclerView list = list(open(startApp(), R.id.llaudio), R.id.recycler_view_audio_list);

        // Alpha before zebra follows AudioFragment's lowercase TITLE sort; here names keep their
        // extension.
        assertEquals(Arrays.asList("Alpha.mp3", "zebra.mp3"), texts(list, R.id.file_name));
        // 2,097,152 bytes is 2048 KB, shown as 2 MB; 2048 bytes is 2 KB.
        assertEquals(Arrays.asList("2 MB", "2 KB"), texts(list, R.id.file_size));
        assertEquals(19, texts(list, R.id.file_created).get(0).length());
        ImageView icon = (ImageView) list.getChildAt(0).findViewById(R.id.icon);
        assertEquals(R.drawable.ic_audio_file, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void noAudioShowsTheEmptyState() {
        // No files are written, so the list must be hidden and noMediaLayout shown.
        View view = open(startApp(), R.id.llaudio).getView();
        assertEquals(View.GONE, view.findViewById(R.id.recycler_view_audio_list).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.noMediaLayout).getVisibility());
    }
}
