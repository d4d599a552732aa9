/*
 * Shows a CCPA notice in a WebView over the game and lets the engine rule on each link. ShadowCCPA
 * replaces AndroidCCPA's NativeShouldOpenURL: it logs every query into the engine list and allows
 * only URLs under one prefix. The CMP plugin is started with a FrameLayout parent, and the notice
 * is added to it as an overlay. The tests check that only one notice shows at a time, that hiding
 * from another thread waits for the main thread, and that a dead render process removes and
 * destroys the notice.
 */
package com.solsatra.cmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidCCPATest.ShadowCCPA.class)
public class AndroidCCPATest {
    /**
     * Static and shared by all tests, so setUp clears it first.
     */
    static final List<String> engine = new ArrayList<>();

    /** The engine's side: it allows only its own privacy pages. */
    @Implements(AndroidCCPA.class)
    public static class ShadowCCPA {
        @Implementation
        protected static boolean NativeShouldOpenURL(long parent, String url) {
            // Entries read as the parent value given to the AndroidCCPA constructor, then " open?
            // ", then the URL.
            engine.add(parent + " open? " + url);
            return url.startsWith("https://privacy.example/");
        }
    }

    private FrameLayout parent;

    @Before
    public void setUp() {
        engine.clear();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
        new CMPSDKPlugin().onPluginStart(activity, parent);
    }

    private WebView webView() {
        FrameLayout overlay = (FrameLayout) parent.getChildAt(0);
        // The overlay sits at index 0 of parent, its first child is a view group, and the WebView
        // is that group's first child.
        return (WebView) ((android.view.ViewGroup) overlay.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void noticeShowsTheUrlOverTheGameAndTheEngineDecidesEachLink() throws Exception {
        AndroidCCPA ccpa = new AndroidCCPA(7);
        ccpa.ShowNotice("https://privacy.example/ccpa");
        assertEquals(1, parent.getChildCount());
        WebView web = webView();
        assertEquals("https://privacy.example/ccpa", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        // A true result keeps the WebView from loading the link, which is what happens when the
        // engine refuses it.
        assertTrue("refused link blocked",
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://tracker.example/"));
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://privacy.example/more"));
        // Only the refused link's query is checked here; the allowed one is logged second.
        assertEquals("7 open? https://tracker.example/", engine.get(0));

        ccpa.ShowNotice("https://privacy.example/other");
        assertEquals("one notice at a time", 1, parent.getChildCount());
        // The engine calls from its own thread and waits until the main thread has hidden the notice.
        Thread engineThread = new Thread(ccpa::HideNotice);
        engineThread.start();
        while (engineThread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engineThread.join(10);
        }
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void aDeadRenderProcessTakesTheNoticeDownSoItCanBeShownAgain() {
        AndroidCCPA ccpa = new AndroidCCPA(7);
        ccpa.ShowNotice("https://privacy.example/ccpa");
        WebView web = webView();
        // Returning true tells the WebView the app has handled the crash; the notice is then
        // removed and the view destroyed.
        assertTrue(shadowOf(web).getWebViewClient().onRenderProcessGone(web, null));
        assertEquals(0, parent.getChildCount());
        assertTrue(shadowOf(web).wasDestroyCalled());
        ccpa.ShowNotice("https://privacy.example/ccpa");
        assertEquals(1, parent.getChildCount());
    }
}
