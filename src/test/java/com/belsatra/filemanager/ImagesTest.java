/*
 * Tests the images list and the full-screen viewer it opens. The list must show rows in title
 * order with size, date and thumbnail, and tapping a row starts ImageViewActivity at that position
 * over the items AppController holds. It also checks that the viewer decodes a large photo at a
 * reduced size and that an empty list shows the empty state. Non-image files are seeded as well,
 * to show the list keeps only images.
 */
package com.belsatra.filemanager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.belsatra.filemanager.activity.ImageViewActivity;
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.app.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;

import static com.belsatra.filemanager.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {

    @Test
    public void listsImagesByTitleWithSizeAndDate() throws Exception {
        File beach = putPng("Beach.png", 0xff0000ff);
        File big = putFile("apple.jpg", new byte[3 * 1024 * 1024 + 5]);
        // An audio file that must not appear in the image list.
        putFile("song.mp3", new byte[10]);

        RecyclerView list = list(open(startApp(), R.id.llimg), R.id.recycler_view_images_list);

        // The expected order ignores case. A plain String sort would put "Beach" first, because
        // 'B' (66) comes before 'a' (97).
        assertEquals(Arrays.asList("apple.jpg", "Beach.png"), texts(list, R.id.file_name));
        // 3 × 1,048,576 + 5 bytes shows as 3 MB, with the extra 5 bytes truncated. The PNG's size
        // is its length divided by 1,024, in whole KB.
        assertEquals(Arrays.asList("3 MB", beach.length() / 1024 + " KB"), texts(list, R.id.file_size));
        // Row 1 is Beach.png, a real PNG, so its thumbnail decodes into a drawable.
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.icon)).getDrawable());
        // The first 19 characters of Date.toString() run from the day name through the seconds,
        // for example "Mon Jan 05 14:03:27", which leaves out the time zone and year.
        assertEquals(new Date(big.lastModified()).toString().substring(0, 19), texts(list, R.id.file_created).get(0));
    }

    @Test
    public void tappingARowOpensTheViewerOnThatImage() throws Exception {
        putPng("a.png", 0xffff0000);
        putPng("b.png", 0xff00ff00);
        putPng("c.png", 0xff0000ff);
        MainActivity activity = startApp();
        RecyclerView list = list(open(activity, R.id.llimg), R.id.recycler_view_images_list);

        tapRow(list, 1);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewActivity.class.getName(), started.getComponent().getClassName());
        // Rows follow the title order a, b, c, so tapping row 1 passes position 1, which is b.png.
        assertEquals(1, started.getIntExtra("imagePosition", -1));
        // The viewer reads its items from AppController rather than from the intent, so all three
        // must be stored there.
        assertEquals(3, AppController.getInstance().getFileItems().size());
        // The captured intent is replayed into a fresh viewer to check what that viewer shows.
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, started).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theViewerDecodesALargePhotoAtTheStepThatStillCoversTheScreen() throws Exception {
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        // The file is written directly, not through putPng, so its size is a known 1600 × 1200. It
        // is the only image, so it is row 0.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapRow(list(open(startApp(), R.id.llimg), R.id.recycler_view_images_list), 0);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, started).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();
        // Halved once for the 320x470 screen: halving again would leave 300 rows, under 470.
        assertEquals(800, shown.getWidth());
        assertEquals(600, shown.getHeight());
    }

    @Test
    public void noImagesShowsTheEmptyState() {
        MainActivity activity = startApp();
        View view = open(activity, R.id.llimg).getView();
        assertEquals(View.GONE, view.findViewById(R.id.recycler_view_images_list).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.noMediaLayout).getVisibility());
    }
}
