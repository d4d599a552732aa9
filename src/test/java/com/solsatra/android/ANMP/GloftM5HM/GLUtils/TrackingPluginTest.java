/*
 * Checks that TrackingPlugin treats every native resume after the first as a relaunch. The first
 * resume logs nothing under the "Tracking" tag. The second logs a flag and then a launch count of
 * 2, read back through ShadowLog.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingPluginTest {
    @Test
    public void everyResumeButTheFirstIsTrackedAsARelaunch() {
        TrackingPlugin plugin = new TrackingPlugin();
        // The plugin starts on a bare Activity that has been driven to resumed, with null as the
        // second argument.
        plugin.onPluginStart(Robolectric.buildActivity(Activity.class).setup().get(), null);
        plugin.onPostNativeResume();
        assertEquals(0, ShadowLog.getLogsForTag("Tracking").size());
        plugin.onPostNativeResume();
        assertEquals("setFlag 17", ShadowLog.getLogsForTag("Tracking").get(0).msg);
        assertEquals("onLaunchGame 2", ShadowLog.getLogsForTag("Tracking").get(1).msg);
    }
}
