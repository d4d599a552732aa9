/*
 * Builds one ImageView per frame of an image sequence inside a container and drives their visual
 * state with ViewPropertyAnimator. setUp() adds the views and registers a layout listener. On the
 * first layout that listener reads the screen size, applies each animated frame's state instantly,
 * reports success to the callback and calls run(). Views and frames are matched by position, so
 * imageViews must stay in the same order as model.frames. Translations are scaled by the screen
 * size, so applyAnimation gives correct offsets only after that first layout has set it. If setUp
 * fails, the callback is told false.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer.UI;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

public class LayoutAnimator implements Runnable {
    protected Activity activity = null;
    protected ViewGroup container = null;
    protected tasks.TaskCallback callback = null;
    /**
     * Reference to this instance, handed to the callback and used by the inner listener to call
     * run().
     */
    protected final LayoutAnimator self;

    /**
     * Pixel sizes of the default display, zero until the layout listener has run.
     */
    protected int screenWidth;

    protected int screenHeight;
    protected ImageSequence model = null;
    /**
     * Filled by setUp with one view per frame, in frame order.
     */
    protected LinkedList imageViews = null;

    // Once the container is laid out, the screen size is known and the initial frame states can be applied.
    protected final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            LayoutAnimator.this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            LayoutAnimator.this.screenWidth = displayMetrics.widthPixels;
            LayoutAnimator.this.screenHeight = displayMetrics.heightPixels;
            View container = LayoutAnimator.this.container;
            if (container != null) {
                // Removing the listener makes it fire once; otherwise every later layout pass
                // would reapply the initial states and notify the callback again.
                container.getViewTreeObserver().removeOnGlobalLayoutListener(LayoutAnimator.this.layoutListener);
            }
            ListIterator viewIterator = LayoutAnimator.this.imageViews.listIterator();
            ListIterator frameIterator = LayoutAnimator.this.model.frames.listIterator();
            // Stops at the shorter list, so extra views or frames are left untouched.
            while (viewIterator.hasNext() && frameIterator.hasNext()) {
                ImageView imageView = (ImageView) viewIterator.next();
                ImageFrame frame = (ImageFrame) frameIterator.next();
                // Frames without animation keep the view's default state.
                if (frame.animated) {
                    LayoutAnimator.this.applyAnimation(imageView, frame.animation, 1.0f);
                }
            }
            if (LayoutAnimator.this.callback != null) {
                // The callback is notified before run() is invoked.
                LayoutAnimator.this.callback.onFinished(LayoutAnimator.this.self, true);
            }
            LayoutAnimator.this.self.run();
        }
    };

    @Override
    public void run() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public LayoutAnimator(Activity activity, ViewGroup container, ImageSequence imageSequence, tasks.TaskCallback taskCallback) {
        this.activity = activity;
        this.container = container;
        this.model = imageSequence;
        this.callback = taskCallback;
        this.imageViews = new LinkedList();
        this.self = this;
    }

    // Every value is multiplied by the factor; a factor of 1.0 applies the state immediately, any other animates it.
    public void applyAnimation(ImageView imageView, AnimationInfo animationInfo, float factor) {
        ViewPropertyAnimator animation = imageView.animate();
        AlphaKeys alphaKeys;
        // Each property is applied only when its has-flag is set, so absent keys leave the view's
        // current value alone.
        if (animationInfo.hasAlpha) {
            alphaKeys = animationInfo.alpha;
            if (alphaKeys.hasAlphaBy) {
                animation.alphaBy(alphaKeys.alphaBy * factor);
            }
            if (alphaKeys.hasAlpha) {
                animation.alpha(alphaKeys.alpha * factor);
            }
        }
        if (animationInfo.hasInterpolator) {
            animation.setInterpolator(animationInfo.interpolator);
        }
        ScaleKeys scaleKeys;
        if (animationInfo.hasScale) {
            scaleKeys = animationInfo.scale;
            if (scaleKeys.hasScaleX) {
                // Example: a scaleX of 2 with a factor of 0.5 animates the view to scale 1.0.
                animation.scaleX(scaleKeys.getScaleX() * factor);
            }
            if (scaleKeys.hasScaleY) {
                animation.scaleY(scaleKeys.getScaleY() * factor);
            }
            if (scaleKeys.hasScaleXBy) {
                animation.scaleXBy(scaleKeys.getScaleXBy() * factor);
            }
            if (scaleKeys.hasScaleYBy) {
                animation.scaleYBy(scaleKeys.getScaleYBy() * factor);
            }
        }
        RotationKeys rotationKeys;
        if (animationInfo.hasRotation) {
            rotationKeys = animationInfo.rotation;
            if (rotationKeys.hasRotationXBy) {
                animation.rotationXBy(rotationKeys.rotationXBy * factor);
            }
            if (rotationKeys.hasRotationYBy) {
                animation.rotationYBy(rotationKeys.rotationYBy * factor);
            }
            if (rotationKeys.hasRotation) {
                animation.rotation(rotationKeys.rotation * factor);
            }
            if (rotationKeys.hasRotationX) {
                animation.rotationX(rotationKeys.rotationX * factor);
            }
            if (rotationKeys.hasRotationY) {
                animation.rotationY(rotationKeys.rotationY * factor);
            }
        }
        TranslationKeys translationKeys;
        if (animationInfo.hasTranslation) {
            translationKeys = animationInfo.translation;
            // X and Y translations are fractions of the screen size
            if (translationKeys.hasTranslationX) {
                // Example: a translationX of 0.25 on a 1080-pixel-wide screen with factor 1.0
                // gives 270 pixels.
                animation.translationX(translationKeys.translationX * this.screenWidth * factor);
            }
            if (translationKeys.hasTranslationY) {
                animation.translationY(translationKeys.translationY * this.screenHeight * factor);
            }
            if (translationKeys.hasTranslationZ) {
                // Z translation is not tied to the screen size and is only multiplied by the
                // factor.
                animation.translationZ(translationKeys.translationZ * factor);
            }
        }
        // Any factor other than exactly 1.0, such as 0.5, gets a 300 ms animation; 1.0 jumps at
        // once.
        if (factor != 1.0f) {
            animation.setDuration(300L);
        } else {
            animation.setDuration(0L);
        }
        animation.start();
    }

    public void setUp() {
        try {
            // Each frame's image goes into its own view, added in frame order so positions match
            // imageViews.
            for (ImageFrame frame : (Vector<ImageFrame>) this.model.frames) {
                ImageView imageView = new ImageView(this.activity);
                this.imageViews.add(imageView);
                imageView.setImageResource(frame.resourceId);
                imageView.setVisibility(View.VISIBLE);
                // A top-left pivot makes scaling and rotation happen about the corner that the
                // left gravity and translations measure from.
                imageView.setPivotX(0.0f);
                imageView.setPivotY(0.0f);
                FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParam.gravity = Gravity.LEFT;
                this.container.addView(imageView, layoutParam);
            }
            // The listener is registered after all views are added, so the first layout pass
            // already includes them.
            this.container.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                this.callback.onFinished(this.self, false);
            }
        }
    }
}
