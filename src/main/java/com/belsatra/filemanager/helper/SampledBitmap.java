package com.belsatra.filemanager.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file no larger than a view needs, so a camera photo does not cost its full
 * resolution in memory.
 */
public class SampledBitmap {

    private SampledBitmap() {
    }

    /**
     * Reads the size first, then decodes at the largest power-of-two step down that still leaves
     * at least width × height pixels. Returns null for data that cannot be decoded.
     */
    public static Bitmap decode(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= width
                && options.outHeight / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
