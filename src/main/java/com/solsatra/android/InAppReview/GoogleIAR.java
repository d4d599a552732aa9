/*
 * Asks Play for an in-app review flow and, once that request succeeds, launches it over the given
 * activity; a failed request is dropped without notice. The manager is recreated on each call and
 * kept, with the last review info, in static fields.
 */
package com.solsatra.android.InAppReview;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class GoogleIAR {
  private static ReviewInfo reviewInfo;
  private static ReviewManager reviewManager;

  public static void ShowIAR(Activity activity) {
    reviewManager = ReviewManagerFactory.create(activity.getApplicationContext());

    Task<ReviewInfo> request = reviewManager.requestReviewFlow();
    request.addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        reviewInfo = task.getResult();

        Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(tsk -> {});
      }
    });
  }
}
