/*
 * Robolectric tests of PopUpsBridgeClass as the engine uses it: ShowPopUp, HidePopUp,
 * HandleBackKey, ShowProgress and SetLayout. The nested shadow replaces OnViewState and
 * OnAssetTracking, so the callbacks the bridge sends back pile up in order in reports. setUp
 * prepares a process and an activity through Host and clears reports, and the popup's WebView is
 * then found in that activity's view tree. Bridge calls that return values are made on another
 * thread by fromEngine while the main looper keeps running. Posted work is flushed with
 * idleMainLooper before each check.
 */
package com.solsatra.popupslib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftM5HM.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PopUpsBridgeClassTest.EngineSide.class)
public class PopUpsBridgeClassTest {
    /** The engine's side of the bridge: records what the popups report. */
    @Implements(PopUpsBridgeClass.class)
    public static class EngineSide {
        /**
         * Holds every report since setUp, oldest first. The first test compares the whole list.
         */
        static final List<String> reports = new ArrayList<>();

        @Implementation
        protected static void OnViewState(int state) { reports.add("state " + state); }

        @Implementation
        protected static void OnAssetTracking(String url) { reports.add("tracking " + url); }
    }

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.device();
        EngineSide.reports.clear();
        activity = Host.launch().get();
    }

    private WebView webView() {
        return Host.find(activity.getWindow().getDecorView(), WebView.class);
    }

    /** Calls the bridge from an engine thread, as JNI calls arrive, while the main thread runs what it posts. */
    private static <T> T fromEngine(Callable<T> call) throws Exception {
        // FutureTask carries the call's value or exception back, and get rethrows a failure
        // wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        Thread engine = new Thread(task);
        engine.start();
        // The main looper is idled between waits of up to 10 ms until the thread ends, so
        // main-thread work posted during the call runs even if the call waits for it.
        while (engine.isAlive()) {
            ShadowLooper.idleMainLooper();
            engine.join(10);
        }
        return task.get();
    }

    @Test
    public void pageShowsBackSendsExitAndNavigationHidesWithTracking() throws Exception {
        PopUpsBridgeClass.SetLayout(10, 20, 300, 200);
        assertEquals(0, (int) fromEngine(() -> PopUpsBridgeClass.ShowPopUp("https://popups.example/offer.html")));
        WebView page = webView();
        assertEquals("https://popups.example/offer.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://popups.example/offer.html");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertTrue(PopUpsManager.IsPopupShow());

        // The back key does not hide the popup itself. After the posted work runs, the page is
        // sent redir('exit:'), and the exit comes from the page's navigation below.
        PopUpsBridgeClass.HandleBackKey();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:redir('exit:');", shadowOf(page).getLastLoadedUrl());

        // Returning true means the client handles the exit: URL itself. That hides the popup and
        // reports it, with the URL passed on as the tracking value.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "exit:"));
        ShadowLooper.idleMainLooper();
        assertFalse(PopUpsManager.IsPopupShow());
        assertEquals(View.GONE, webView().getVisibility());
        assertEquals(List.of("state 2", "state 1", "tracking exit:"), EngineSide.reports);

        // A second popup can be shown after the first was closed, and hiding it from the engine
        // thread reports state 1 again.
        assertEquals(0, (int) fromEngine(() -> PopUpsBridgeClass.ShowPopUp("https://popups.example/next.html")));
        fromEngine(() -> {
            PopUpsBridgeClass.HidePopUp();
            return null;
        });
        assertEquals(View.GONE, webView().getVisibility());
        assertEquals("state 1", EngineSide.reports.get(EngineSide.reports.size() - 1));
    }

    @Test
    public void progressDialogShowsAndHides() {
        PopUpsBridgeClass.ShowProgress("Loading", true);
        // ShowProgress posts its work, so the looper must be idled before the dialog exists.
        ShadowLooper.idleMainLooper();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        // false closes the dialog the first call opened instead of showing a new one.
        PopUpsBridgeClass.ShowProgress("", false);
        ShadowLooper.idleMainLooper();
        assertFalse(progress.isShowing());
        assertTrue(shadowOf(progress).hasBeenDismissed());
    }

    @Test
    public void controllerEventReachesThePageWithADotInACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // A German default locale writes 0.5 as 0,500000 in default-locale formatting, so
        // expecting 0.500000 checks that the event is formatted independently of the locale. The
        // finally block restores the default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            PopUpsBridgeClass.SetLayout(10, 20, 300, 200);
            fromEngine(() -> PopUpsBridgeClass.ShowPopUp("https://popups.example/offer.html"));
            PopUpsManager.GetInstance().sendControllerEvent(3, 0.5);
            assertEquals("javascript:onControllerEvent(3, 0.500000)", shadowOf(webView()).getLastLoadedUrl());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
