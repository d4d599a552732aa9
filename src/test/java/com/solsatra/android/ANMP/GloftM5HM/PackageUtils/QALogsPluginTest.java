/*
 * QALogsPlugin logs under the tag HEI only when qaTestingConfigs.txt in SUtils's SD folder holds
 * PRINT_QA_LOGS="1": the first start, with no file, logs nothing, and a start after the file is
 * written logs the probe's result.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class QALogsPluginTest {
    @Test
    public void qaSettingLogsTheAdvertisingIdProbe() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new QALogsPlugin().onPluginStart(activity, null);
        assertEquals(0, ShadowLog.getLogsForTag("HEI").size());
        // The file is written between the two starts because onPluginStart reads it at start.
        SUtils.WriteFile(SUtils.getSDFolder() + "/qaTestingConfigs.txt", "PRINT_QA_LOGS=\"1\"\n".getBytes());
        new QALogsPlugin().onPluginStart(activity, null);
        // No advertising-id library is in this build, so the probe reports its failure code.
        assertEquals("8500", ShadowLog.getLogsForTag("HEI").get(0).msg);
    }
}
