/*
 * Holds one process-wide instance that lazily creates and caches one tracker per TrackerType in a
 * HashMap. initialize has to run before getInstance is used. getTracker is synchronized, so
 * concurrent first calls for a type create one tracker.
 */
package com.belsatra.filemanager.helper;

import android.content.Context;

import com.google.android.gms.analytics.d;
import com.google.android.gms.analytics.h;

import java.util.HashMap;

/**
 * Keeps the application's analytics trackers: one per TrackerType, made on first use.
 */
public class TrackerManager {

    public enum TrackerType {
        APP
    }

    private static TrackerManager instance;

    private final Context context;
    private final HashMap<TrackerType, h> trackers = new HashMap<>();

    private TrackerManager(Context context) {
        // Keeps the application context, so an activity passed in is not held by the singleton.
        this.context = context.getApplicationContext();
    }

    /**
     * Called once from AppController.onCreate; getInstance returns null before it.
     */
    public static synchronized void initialize(Context context) {
        // Calling this again replaces the instance and drops its cached trackers.
        instance = new TrackerManager(context);
    }

    public static synchronized TrackerManager getInstance() {
        return instance;
    }

    public synchronized h getTracker(TrackerType type) {
        h tracker = trackers.get(type);
        if (tracker == null) {
            // The enum constant's name, "APP", is passed as the tracker name.
            tracker = d.a(context).makeTracker(type.name());
            trackers.put(type, tracker);
        }
        return tracker;
    }
}
