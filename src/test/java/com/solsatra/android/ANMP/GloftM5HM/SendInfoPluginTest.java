package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SendInfoPluginTest {
    @Test
    public void startHandsTheActivityToSendInfo() {
        new SendInfoPlugin().onPluginStart(Robolectric.buildActivity(Activity.class).setup().get(), null);
        assertTrue(ShadowLog.getLogsForTag("SendInfo").get(0).msg.endsWith("android.app.Activity"));
    }
}
