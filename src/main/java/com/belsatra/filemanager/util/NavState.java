package com.belsatra.filemanager.util;

/**
 * The screen shown in MainActivity's frame: 0 home, 1 images, 2 audio, 3 video, 4 APK, 5 ZIP,
 * 6 documents.
 */
public class NavState {
    public static int section;
}
