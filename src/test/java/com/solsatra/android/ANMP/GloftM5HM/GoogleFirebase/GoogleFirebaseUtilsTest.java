/*
 * Drives GoogleFirebaseUtils and reads back the lines it logged under "FirebaseAnalytics" to check
 * each event's parameters, the user id and the user properties that go with it.
 */
package com.solsatra.android.ANMP.GloftM5HM.GoogleFirebase;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleFirebaseUtilsTest {
    /**
     * The method collects the messages logged under that tag, in the order they were logged.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) events.add(item.msg);
        return events;
    }

    @Test
    public void tracksEventsWithTheirParametersAndSkipsReservedProperties() {
        GoogleFirebaseUtils.Init(RuntimeEnvironment.getApplication());
        GoogleFirebaseUtils.SetUserId("u1");
        // Properties starting with "firebase_" never appear in the logged maps, while "level"
        // does.
        GoogleFirebaseUtils.SetUserProperty("firebase_level", "9");
        GoogleFirebaseUtils.SetUserProperty("level", "3");
        // The four-argument form gives Action, Label and Value parameters, and an empty label is
        // still logged.
        GoogleFirebaseUtils.TrackEventFirebase("level_up", "shop", "", 0L);
        // The JSON objects are merged, and a later key replaces an earlier one: item "sword"
        // becomes "axe", and price 5 is added. The malformed "[{" logs no event at all.
        GoogleFirebaseUtils.TrackEventFirebase("purchase", "[{\"item\":\"sword\"},{\"price\":5,\"item\":\"axe\"}]");
        GoogleFirebaseUtils.TrackEventFirebase("broken", "[{");

        assertEquals(List.of(
                "level_up Action=shop Label= Value=0 user=u1 {uid=u1, level=3}",
                "purchase item=axe price=5 user=u1 {uid=u1, level=3}"), events());
    }
}
