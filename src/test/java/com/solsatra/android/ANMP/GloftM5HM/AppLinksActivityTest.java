/*
 * Launches AppLinksActivity with a view intent for a link and checks that it passes the link on to
 * MainActivity and then finishes itself.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppLinksActivityTest {
    @Test
    public void linkOpenedWithoutTheGameStartsMainActivityWithTheLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://links.example/gift?id=7"));
        // create() alone is enough, because the relay acts in onCreate, before start or resume.
        AppLinksActivity relay = Robolectric.buildActivity(AppLinksActivity.class, link).create().get();

        // getNextStartedActivity returns the earliest recorded start not yet read, here the
        // relay's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The link's URI is carried over unchanged as the started intent's data.
        assertEquals(link.getData(), started.getData());
        assertTrue(relay.isFinishing());
    }
}
