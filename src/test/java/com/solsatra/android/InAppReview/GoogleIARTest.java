/*
 * Checks that GoogleIAR.ShowIAR requests review info and then launches the review flow with that
 * same info. A Robolectric shadow of ReviewManagerFactory hands out a RecordingReviewManager. That
 * manager extends the library's FakeReviewManager and notes the info it produced and the info it
 * was asked to launch. The review package must be listed as instrumented, or the shadow would not
 * apply to classes in it.
 */
package com.solsatra.android.InAppReview;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.review.testing.FakeReviewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The review prompt, with the review library's own fake manager in place of the Play Store. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoogleIARTest.FakeReviewManagerFactory.class,
        instrumentedPackages = "com.google.android.play.core.review")
public class GoogleIARTest {
    /**
     * Set on every create call, so it holds the manager used by the latest ShowIAR.
     */
    static RecordingReviewManager manager;

    @Implements(ReviewManagerFactory.class)
    public static class FakeReviewManagerFactory {
        @Implementation
        protected static ReviewManager create(Context context) {
            manager = new RecordingReviewManager(context);
            return manager;
        }
    }

    static class RecordingReviewManager extends FakeReviewManager {
        ReviewInfo requested;
        ReviewInfo launched;

        RecordingReviewManager(Context context) {
            super(context);
        }

        @Override
        public Task<ReviewInfo> requestReviewFlow() {
            Task<ReviewInfo> task = super.requestReviewFlow();
            // The fake's task already carries its result, so it can be read at once and kept for
            // comparison.
            requested = task.getResult();
            return task;
        }

        @Override
        public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
            // Records the info it was handed before delegating, so the test can compare it by
            // identity with the requested one.
            launched = info;
            return super.launchReviewFlow(activity, info);
        }
    }

    @Test
    public void showIARLaunchesTheReviewFlowWithTheRequestedInfo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleIAR.ShowIAR(activity);
        // Runs what the request task posted to the main looper, so the launch has happened before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(manager.launched);
        assertSame(manager.requested, manager.launched);
    }
}
