package com.belsatra.filemanager.app;

import android.app.Application;

import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.h;
import com.belsatra.filemanager.activity.MainActivity;
import com.belsatra.filemanager.helper.TrackerManager;
import com.belsatra.filemanager.model.FileItem;

import java.util.ArrayList;

/**
 * This class use as entry point
 */
public class AppController extends Application {
    /**
     * Set only in onCreate, so getInstance returns null until the application object has been
     * created.
     */
    private static AppController instance;
    /**
     * Holds the list passed to setFileItems itself, not a copy, so later changes by the caller
     * show here.
     */
    private ArrayList<FileItem> fileItems;

    /**
     *
     * @return current instance
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    /**
     * Sets the Activity's Listener
     *
     * @param listener
     */
    public void setListener(MainActivity.MainActivityCallback listener) {
        // Writes a static field on MainActivity, so one listener serves the whole process and each
        // call replaces the previous one.
        MainActivity.callback = listener;
    }


    /**
     * If exception occurs it sends a crash report to Google analytics
     *
     * @param e The exception to send to Google Analytics
     */
    public void reportException(Exception e) {
        // A null exception is ignored. Any failure while reporting is printed and swallowed, so
        // this method never throws to the caller.
        if (e != null) {
            try {
                getTracker().a(new e.b()
                        .a(new g(this, null)
                                .a(Thread.currentThread().getName(), e))
                        .a(false)
                        .a());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Sends a screen view to Google Analytics
     *
     * @param name The name of the screen to display in Google Analytics
     */
    public void sendScreenView(String name) {
        // Get tracker.
        h t = getTracker();
        // Set screen name.
        t.a(name);
        // Send a screen view.
        t.a(new e.d().a());
        d.a(this).f();
    }

    /**
     * Sends an event to Google Analytics
     *
     * @param category The category of the event to send to Google Analytics
     * @param action   The action of the event to send to Google Analytics
     * @param label    The label of the event to send to Google Analytics
     */
    public void sendEvent(String category, String action,
                          String label) {
        getTracker().a(
                new e.a()
                        .a(category)
                        .b(action)
                        .c(label)
                        .a());
    }

    public void setFileItems(ArrayList<FileItem> fileItems) {
        this.fileItems = fileItems;
    }

    public ArrayList<FileItem> getFileItems() {
        return fileItems;
    }

    /**
     * Gets tracker to send data to Google Analytics
     */
    public synchronized h getTracker() {
        // TrackerManager.initialize must already have run, which onCreate does before anything
        // else here.
        TrackerManager trackerManager = TrackerManager.getInstance();
        return trackerManager.getTracker(
                TrackerManager.TrackerType.APP);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the tracker setup so getInstance is usable by everything started after
        // onCreate.
        instance = this;
        TrackerManager.initialize(this);
        // Force the creation of the tracker
        TrackerManager.getInstance().getTracker(TrackerManager.TrackerType.APP);
    }

}
