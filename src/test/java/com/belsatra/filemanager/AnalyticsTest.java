/*
 * Checks AppController's analytics helpers by reading back entries under the "Analytics" log tag.
 * Each hit must add exactly one entry, in the order sent, and a null exception must add none.
 */
package com.belsatra.filemanager;

import com.belsatra.filemanager.app.AppController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void screenEventAndExceptionHitsReachTheTracker() {
        AppController app = AppController.getInstance();
        app.sendScreenView("Home");
        app.sendEvent("files", "open", "zip");
        app.reportException(new IOException("bad zip"));

        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Analytics");
        // Exactly three: one entry for each of the three calls.
        assertEquals(3, hits.size());
        assertTrue(hits.get(0).msg.contains("screen=Home") && hits.get(0).msg.contains("type=screenview"));
        assertTrue(hits.get(1).msg.contains("category=files") && hits.get(1).msg.contains("action=open")
                && hits.get(1).msg.contains("label=zip"));
        // An exception hit carries the exception's message and is marked non-fatal.
        assertTrue(hits.get(2).msg.contains("bad zip") && hits.get(2).msg.contains("fatal=false"));
    }

    @Test
    public void aNullExceptionSendsNothing() {
        // null must be ignored without throwing and without a log entry.
        AppController.getInstance().reportException(null);
        assertTrue(ShadowLog.getLogsForTag("Analytics").isEmpty());
    }
}
