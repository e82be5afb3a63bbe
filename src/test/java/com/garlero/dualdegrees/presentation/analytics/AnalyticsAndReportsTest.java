/*
 * Sends an analytics event, a timing and an unknown use-case error through the application's own
 * objects under Robolectric. The results are checked in ShadowLog, which captures log lines by
 * tag: Analytics_LogCat and Tracker for the two analytics engines, and ACRA for crash reports.
 */
package com.garlero.dualdegrees.presentation.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garlero.dualdegrees.data.repository.android.Repository_ResourceAndroid;
import com.garlero.dualdegrees.domain.exception.ExceptionHandler_UseCase_Widget_Update;
import com.garlero.dualdegrees.domain.exception.Exception_UseCase_Base;
import com.garlero.dualdegrees.presentation.app.ApplicationDualDegrees;
import com.garlero.dualdegrees.stubs.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAndReportsTest
{
    @Test
    public void anEventReachesBothAnalyticsEngines()
    {
        ApplicationDualDegrees.s_analytics.logEvent("SHARE", Collections.singletonMap("LABEL", "widget"));

        assertTrue(ShadowLog.getLogsForTag("Analytics_LogCat").toString().contains("Event = SHARE"));
        // The Tracker tag holds the outgoing hit as query parameters, and the event name appears
        // as the ea value.
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("&ea=SHARE"));
    }

    @Test
    public void aTimingWithItsPropertiesReachesTheTracker()
    {
        Map<String, String> properties = new HashMap<>();
        properties.put("CATEGORY", "SHARE");
        // NEW_SESSION is present with an empty value. The test expects it to become sc=start in
        // the hit, and the 250 passed below to become utt=250.
        properties.put("NEW_SESSION", "");
        ApplicationDualDegrees.s_analytics.logTiming(properties, 250);

        String hits = ShadowLog.getLogsForTag("Tracker").toString();
        assertTrue(hits, hits.contains("&t=timing") && hits.contains("&utt=250") && hits.contains("&sc=start"));
    }

    @Test
    public void anUnknownErrorIsReportedSilently()
    {
        ExceptionHandler_UseCase_Widget_Update handler = new ExceptionHandler_UseCase_Widget_Update(null,
                new Repository_ResourceAndroid(RuntimeEnvironment.getApplication()));

        // A false return means the handler did not treat code 12345 as one it knows. The report is
        // produced by background work, hence the wait before the ACRA log is read.
        assertFalse(handler.handleException(new Exception_UseCase_Base(12345, "unknown")));
        HomeScreen.waitForWork();

        assertTrue(ShadowLog.getLogsForTag("ACRA").toString().contains("IS_SILENT.stacktrace"));
    }
}
