/*
 * Drives the app the way a person would, with no assertions. Optional files are copied into
 * external storage, and the app starts with the host disk's total and free space given as
 * 4,096-byte block counts. Every screen is printed and saved as a PNG. Each tap text is looked up
 * among the visible views of the current activity and touched. If the touch starts an explicit
 * intent, that activity becomes the current one; other intents and toasts are only printed.
 */
package com.belsatra.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belsatra.filemanager.helper.ArcProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device would, inside Robolectric (the host's part; not a test):
 * mvn -q test -Dtest=StartApp [-Dfiles=DIR] [-Dtap="Images;b.png"]
 * Files of DIR are copied into external storage; each text of "tap" is touched in turn. Every
 * screen's texts are printed and drawn to target/screen.png, target/screen-1.png, ...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        String files = System.getProperty("files");
        // Nothing is copied if the property is missing or empty, or if the path is not a
        // directory, in which case listFiles gives null.
        File[] given = files == null || files.isEmpty() ? null : new File(files).listFiles();
        if (given != null) {
            for (File file : given) {
                // Each entry lands in the storage root under its own name and replaces any earlier
                // copy. A subfolder arrives as an empty folder, because Files.copy does not copy a
                // directory's contents.
                Files.copy(file.toPath(), new File(Environment.getExternalStorageDirectory(), file.getName()).toPath(),
                        StandardCopyOption.REPLACE_EXISTING);
            }
        }
        File disk = new File(".");
        // Host byte totals divided by 4,096 become block counts; for example, 500,000,000,000
        // bytes gives 122,070,312 blocks.
        Activity activity = AppTestSupport.startApp((int) (disk.getTotalSpace() / 4096),
                (int) (disk.getUsableSpace() / 4096));
        show(activity, "screen");
        String taps = System.getProperty("tap", "");
        int step = 0;
        // An empty property gives no steps. Otherwise the texts are split on ';' and tried in
        // order.
        for (String text : taps.isEmpty() ? new String[0] : taps.split(";")) {
            View target = find(activity.getWindow().getDecorView(), text);
            if (target == null) {
                System.out.println("No \"" + text + "\" on the screen");
                // A text that is not found ends all the remaining taps, not just this one.
                break;
            }
            touch(activity, target);
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            // An explicit intent names an activity class, which is built and set up so that later
            // taps search its screen.
            if (started != null && started.getComponent() != null) {
                activity = Robolectric.buildActivity(
                        Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started)
                        .setup().get();
            } else if (started != null) {
                System.out.println("Sent: " + started + " data=" + started.getData() + " type=" + started.getType());
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                // Reset so the same toast is not printed again after later taps.
                ShadowToast.reset();
            }
            show(activity, "screen-" + (++step));
        }
    }

    /**
     * Searches depth-first, a parent before its children, and returns the first TextView whose
     * text matches exactly. A view that is not VISIBLE hides its whole subtree.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger down and up on the view's middle, sent through the window as a device does.
     */
    private static void touch(Activity activity, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre of the view in window coordinates, which matches the frame of the decor view
        // that receives the events.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, so the pair forms a tap rather than
        // a drag.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestSupport.settle();
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        print(root);
        // Sized from the laid-out decor view; Bitmap.createBitmap throws if either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved target/" + name + ".png)");
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        // The storage arc has no text of its own, so its progress is printed as a percentage.
        if (view instanceof ArcProgress) {
            System.out.println(((ArcProgress) view).getProgress() + "% used");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
