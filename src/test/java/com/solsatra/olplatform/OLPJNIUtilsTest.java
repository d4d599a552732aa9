/*
 * Tests two static readers of OLPJNIUtils against Robolectric's audio and activity manager
 * shadows. setUp stores a fresh activity through SetActivity before each test, and the shadows are
 * then set on that activity's system services.
 */
package com.solsatra.olplatform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OLPJNIUtilsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        OLPJNIUtils.SetActivity(activity);
    }

    @Test
    public void soundVolumeIsAPercentOfTheMaximum() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setStreamMaxVolume(15);
        shadowOf(audio).setStreamVolume(7);
        // 7 of 15 is 46.67 percent, so the expected 46 shows the result is cut down, as 7 * 100 /
        // 15 in integer math, and not rounded.
        assertEquals(46, OLPJNIUtils.GetSoundVolume());
    }

    @Test
    public void usedMemoryIsTotalLessAvailable() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000L;
        info.availMem = 1500L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        // 4000 - 1500 = 2500 with a zero delta, so the value comes back in the same units as
        // MemoryInfo, unconverted.
        assertEquals(2500f, OLPJNIUtils.GetApplicationUsedMemory(), 0f);
    }
}
