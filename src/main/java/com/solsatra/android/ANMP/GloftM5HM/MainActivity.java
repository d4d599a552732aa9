/*
 * Hosts the game: one activity owns the main SurfaceView, hands it to native through JNIBridge,
 * and passes key, touch and generic-motion events to InputHandler. onCreate builds views and
 * receivers. onResume either resumes the game or launches the installer, and onActivityResult
 * starts the game once the installer returns success. On dual-screen and foldable devices, static
 * fields shared by the static helpers track hinge angle, fold state and spanning, which decide how
 * a primary and a secondary surface are laid out and how fold-mode time is reported. It also
 * mirrors the game onto a presentation display on supported docks and sets frame rate, lights and
 * haptics where the device exposes those features.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.Presentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.media.MediaRouter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;
import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.asus.ims.rogproxy.RogFeatureManager;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.CrashlyticsUtils;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.CutoutHelper;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.Device;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.LowProfileListener;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftM5HM.GLUtils.TopLayer;
import com.solsatra.android.ANMP.GloftM5HM.GoogleFirebase.GoogleFirebaseUtils;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.GooglePlayServicesUtils;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.UtilsBatteryStateReceiver;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.UtilsNetworkStateReceiver;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.DockEventReceiver;
import com.solsatra.android.ANMP.GloftM5HM.installer.AssetsManagerPlugin;
import com.solsatra.legal.Legal;
import com.solsatra.olplatform.OLPJNIUtils;
import com.solsatra.popupslib.PopUpsBridgeClass;
import com.solsatra.popupslib.PopUpsManager;
import com.microsoft.device.display.DisplayMask;
import com.microsoft.device.dualscreen.ScreenInfo;
import com.microsoft.device.dualscreen.ScreenInfoListener;
import com.microsoft.device.dualscreen.ScreenManagerProvider;
import com.vivox.sdk.JniHelpers;

import controller.DisplayController;
import core.InputHandler;
import core.LifecycleHandler;
import light.LightController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements
        SurfaceHolder.Callback, ScreenInfoListener {
    /**
     * Static and reset at the start of each onCreate; when true, onDestroy returns before clearing
     * gameRunning.
     */
    private static boolean isDuplicateInstance = false;
    /**
     * The live activity, assigned in onCreate after the duplicate check; static helpers such as
     * CheckFPS, IsRogSave and IsFoldableLandscape read through it.
     */
    public static MainActivity instance = null;
    /**
     * Refreshed from NativeASTCDetect on each onResume that gets past the native-library check.
     */
    public static boolean astcSupported;
    /**
     * 1 when RogFeatureManager reports the ROG feature; IsRogSave persists it under IS_ROG.
     */
    public static int rogEnabled = 0;
    /**
     * Ends as the last of the I, II and III checks that matched, so a device matching several
     * keeps 3 over 2 over 1; persisted under IS_ROG_VER.
     */
    public static int rogVersion = 0;
    private static boolean highQualityTexture = true;
    /**
     * Keeps PopUpsBridgeClass setup to once per process; it stays false if InitPopUps reports
     * failure, so the next initViews or onResume tries again.
     */
    private static boolean popUpsInitialized = false;
    /**
     * Created in onCreate, registered on each onResume and unregistered on each onPause, together
     * with the battery receiver below.
     */
    private static UtilsNetworkStateReceiver networkReceiver = null;
    private static UtilsBatteryStateReceiver batteryReceiver = null;
    /**
     * Cleared in onPause and set in onResume; IsActivityVisible reports it only while an instance
     * exists.
     */
    private static boolean activityVisible = true;
    /**
     * Created and started in onCreate before the duplicate check, so a duplicate that finishes at
     * once still replaces it.
     */
    private static AssetsManagerPlugin assetsManager = null;
    private static DockEventReceiver dockReceiver = null;
    /**
     * Last folding feature seen by windowLayoutConsumer; null until the window reports one, and
     * several fold checks then fall back to hingeAngle alone.
     */
    private static FoldingFeature foldingFeature = null;
    /**
     * Remembered by applyAutoRotate so that onWindowFocusChanged can re-apply rotation when focus
     * returns.
     */
    private boolean autoRotate = true;
    /**
     * Set by exitGame; tells relaunchOrKill whether to schedule a restart before the process is
     * killed.
     */
    private boolean relaunchRequested = false;
    /**
     * Result of GooglePlayServicesUtils.checkAvailability; when true and the game is not running,
     * onResume launches the installer activity.
     */
    private boolean needsInstall;
    public boolean unusedFlag = false;
    private RelativeLayout rootLayout = null;
    private SurfaceView gameSurface = null;
    /**
     * Replaced by initControllers when the game starts; before that, this instance only sees MENU
     * keys.
     */
    private InputHandler inputHandler = new InputHandler();
    /**
     * Null until initControllers runs from onActivityResult; its lifecycle calls are gated on
     * gameRunning, which is set only after that.
     */
    private LifecycleHandler lifecycleHandler = null;
    /**
     * Set true only after initAll in onActivityResult, and false in onDestroy or when finishing;
     * gates the forwarding of input, lifecycle and surface events to native.
     */
    private boolean gameRunning;
    /**
     * Set when the game consumed a BACK down, so the matching BACK up is passed on; without it
     * onKeyUp returns false for BACK.
     */
    private boolean backKeyDown = false;
    /**
     * Keeps registerBackCallbacks from adding its callbacks twice.
     */
    private boolean backCallbackRegistered = false;
    /**
     * Re-entry guard for triggerBack and triggerBackInvoked while they feed a synthetic BACK pair
     * through onKeyDown and onKeyUp.
     */
    private boolean backInProgress = false;

    /**
     * Computed in onCreate after the display sides are sorted, so it is true for any display whose
     * sides differ; applyAutoRotate uses it to turn portrait locks into landscape ones.
     */
    boolean startsLandscape = false;
    /**
     * Rebuilt from the display cutout each time window insets reach the root layout, on API 28 and
     * later.
     */
    public CutoutHelper cutoutHelper = null;
    /**
     * Frame-rate target read from FPS_Prefs by applyRogFpsLimit; 60 until then.
     */
    int frameRateTarget = 60;
    private DisplayController displayController = null;

    /**
     * Delivers WindowLayoutInfo updates to windowLayoutConsumer on the main executor; created only
     * on foldables, where onStart and onResume add the listener and onPause and onStop remove it.
     */
    private WindowInfoTrackerCallbackAdapter windowInfoAdapter;
    private SensorManager sensorManager;
    /**
     * Hinge sensor wiring set up by setupSensors on dual-screen devices; hingeSensor stays null
     * when none is found, and onResume and onPause then skip registration.
     */
    private Sensor hingeSensor;
    private SensorEventListener sensorListener;

    public AlertDialog alertDialog = null;
    /**
     * Non-cancelable orientation prompt built by updateDuoAlert; while it shows, onKeyDown,
     * onKeyUp and onTouchEvent swallow input.
     */
    public AlertDialog surfaceDuoAlertDialog = null;
    /**
     * Second surface, drawn in the top part of a spanned window; initViews creates it only on
     * dual-screen devices.
     */
    public SecondarySurfaceView secondarySurface = null;
    /**
     * Orientation last requested by updateOrientation; on non-foldable devices a new request is
     * made only when the needed value differs from it.
     */
    public int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    /**
     * Written by updateDisplayMetrics and read through IsFoldableLandscape.
     */
    public boolean isLandscape = false;
    /**
     * Rotation that updateDuoAlert captured before its landscape correction.
     */
    public int cachedRotation = -1;
    /**
     * Set by updateLayout; when true, the game surface's touch listener rescales and forwards
     * touches itself.
     */
    public boolean isDualLayout = false;
    /**
     * Game-side screen size from setScreenSize; compared with layoutRect to scale touches and to
     * place the split-layout touch band.
     */
    public Rect screenRect = new Rect();
    /**
     * Area the game renders into, recomputed by updateLayout; in split and span layouts its top
     * moves down to where the game surface starts.
     */
    public Rect layoutRect = new Rect();
    /**
     * Last rotation, spanned state and fold state that windowLayoutConsumer acted on, kept to
     * detect changes between layout updates.
     */
    int lastWindowRotation = -1;
    boolean lastSpanned = false;
    FoldingFeature.State lastFoldState = FoldingFeature.State.FLAT;

    // Tracks fold state changes and re-lays out the game surfaces
    private final Consumer<WindowLayoutInfo> windowLayoutConsumer = info -> {
        // Keeps the last feature in the list and leaves the previous value when the list is empty;
        // the cast assumes each reported feature is a FoldingFeature.
        Iterator<DisplayFeature> iterator = info.getDisplayFeatures().iterator();
        while (iterator.hasNext()) {
            foldingFeature = (FoldingFeature) iterator.next();
        }
        // Orientation is recomputed on each update, before the check for whether a relayout is
        // needed.
        updateOrientation();
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        FoldingFeature feature = foldingFeature;
        // && binds tighter than ||, so a relayout happens when the rotation changed, or the fold
        // state changed while span mode is off or alternate and fold tracking is on, or span mode
        // and tracking are on and spanning flipped.
        if (feature != null && (lastWindowRotation != rotation
                || feature.getState() != lastFoldState && (!spanModeEnabled || spanModeAlt) && foldTrackingActive
                || spanModeEnabled && foldTrackingActive && lastSpanned != IsAppSpanned(this))) {
            // Replays onConfigurationChanged 50 ms later and lays out now; recording the new
            // rotation, span and fold state afterwards keeps the same change from triggering
            // again.
            refreshConfiguration();
            updateLayout(true);
            lastSpanned = IsAppSpanned(this);
            lastWindowRotation = rotation;
            JNIBridge.NativeResizeScreen(true);
            lastFoldState = foldingFeature.getState();
        }
    };

    /**
     * Presentation window on an external or dock display: it shows its own surface, hands that
     * surface to native as the extra surface, and forwards keys and rescaled touches to the owning
     * activity.
     */
    private static final class ExtraScreenPresentation extends Presentation implements SurfaceHolder.Callback2 {
        private MainActivity owner = null;
        private Display presentationDisplay = null;
        /**
         * True while the latest touch event was a down, pointer-down or move.
         */
        private boolean touching = false;
        private SurfaceView presentationSurface = null;
        private RelativeLayout presentationLayout = null;
        /**
         * True until native has been given this surface; reset on destroy so the next
         * surfaceChanged hands over the new one.
         */
        boolean needsFirstSurface = true;
        private View.OnSystemUiVisibilityChangeListener uiVisibilityListener = null;

        public ExtraScreenPresentation(MainActivity activity, Display display, int theme) {
            super(activity, display, theme);
            owner = activity;
            presentationDisplay = display;
        }

        /**
         * Called on focus gain, on surface creation and on each system UI visibility change, so
         * the bars are hidden again whenever they come back.
         */
        private void hideSystemUi() {
            // Sticky immersive fullscreen without navigation bar
            int immersiveFlag = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            this.getWindow().getDecorView().setSystemUiVisibility(immersiveFlag);
        }

        private void registerUiVisibilityListener() {
            // Each presentation creates its listener once, so it re-hides this presentation's UI.
            if (uiVisibilityListener == null) {
                uiVisibilityListener = new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        hideSystemUi();
                    }
                };
            }
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(uiVisibilityListener);
        }

        public RelativeLayout getPresentationLayout() {
            return presentationLayout;
        }

        public SurfaceView getPresentationSurface() {
            return presentationSurface;
        }

        public boolean isTouching() {
            return touching;
        }

        /**
         * Returns the display passed in at construction; refreshExtraScreen compares it by
         * reference to decide whether the presentation must move.
         */
        @Override
        public Display getDisplay() {
            return presentationDisplay;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


            Context context = getContext();
            presentationLayout = new RelativeLayout(context);
            presentationSurface = new SurfaceView(context);
            presentationSurface.setEnabled(true);

            SurfaceHolder holder = presentationSurface.getHolder();
            holder.addCallback(this);

            presentationLayout.addView(presentationSurface);

            setContentView(presentationLayout);

            // On a recognised dock the virtual keyboard moves into this presentation's layout;
            // refreshExtraScreen moves it back to the root layout when the presentation is
            // replaced.
            if (owner.isExtraScreenDongle())
                AndroidUtils.ChangeVKeyboardViewGroup(this.getPresentationLayout());
        }

        /**
         * Keys pressed while the presentation has focus go through the activity's handlers,
         * including its BACK pairing.
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
            return owner.onKeyDown(keyCode, keyEvent);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
            return owner.onKeyUp(keyCode, keyEvent);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Up, cancel and any other action clear touching.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN: {
                    touching = true;
                    break;
                }
                default: {
                    touching = false;
                    break;
                }
            }

            // A copy is rescaled so the original event stays unchanged for the superclass
            // fallback.
            MotionEvent newMotionEvent = MotionEvent.obtain(event);

            DisplayMetrics metrics = new DisplayMetrics();
            owner.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            // Maps presentation coordinates into main-display pixels: with a 2340x1080 main
            // display and a 1920x1080 presentation, x 960 becomes 960 × 2340 / 1920 = 1170 and y
            // stays the same.
            float touchX = (event.getX() * screenWidth / this.getDisplay().getWidth());
            float touchY = (event.getY() * screenHeight / this.getDisplay().getHeight());
            newMotionEvent.setLocation(touchX, touchY);

            // Forwards only when exactly one of showing and touch-active is set;
            // MainActivity.onTouchEvent forwards in the other two cases, so a touch reaches the
            // game from one window only.
            if ((owner.isExtraScreenShowing() && !owner.isExtraTouchActive()) ||
                    (!owner.isExtraScreenShowing() && owner.isExtraTouchActive())) {
                if (owner.dispatchTouchToGame(newMotionEvent)) return true;
            }
            return super.onTouchEvent(event);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                this.hideSystemUi();
                registerUiVisibilityListener();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Native gets the extra surface once per creation, and only while the game runs.
            if (owner.gameRunning && this.needsFirstSurface) {
                JNIBridge.NativeExtraSurfaceChanged(holder.getSurface());
                this.needsFirstSurface = false;
            }
        }

        @Override
        public void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            this.hideSystemUi();
            this.registerUiVisibilityListener();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Nothing is released to native while the game is not running.
            if (!owner.gameRunning) return;
            JNIBridge.NativeExtraSurfaceDestroyed(holder.getSurface());
            this.needsFirstSurface = true;
        }
    }

    /**
     * Rotation of the activity's default display as a Surface.ROTATION_ value, or 0 if the window
     * manager throws IllegalStateException.
     */
    public static int GetCurrentRotation(Activity activity) {
        int rotation = 0;
        try {
            rotation = ((WindowManager) activity.getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        } catch (IllegalStateException e) {
        }
        return rotation;
    }

    /**
     * Fold-tracking modes; their ordinals are stored in FOLD_TRACKING_PREF and passed to
     * NativeTriggerFold, so reordering the constants changes saved and reported values.
     */
    enum TRACKING_FOLD_MODE {
        TRACKING_FOLD_MODE_FOLDED_NORMAL_VIEW,
        TRACKING_FOLD_MODE_TABLETOP_NORMAL_VIEW,
        TRACKING_FOLD_MODE_TABLETOP_SPLIT_VIEW,
        TRACKING_FOLD_MODE_UNFOLDED_NORMAL_VIEW,
        TRACKING_FOLD_MODE_UNFOLDED_SPLIT_VIEW
    }

    /**
     * System feature that initControllers checks to set hasVibrator.
     */
    private final String dualVibratorFeature = "com.zui.dual.vibrator";
    private boolean hasVibrator = false;

    /**
     * System feature that, when present, makes initControllers create the LightController used by
     * setLightEffect.
     */
    private final String legionLightFeature = "com.zui.legion.light";
    private LightController lightController = null;
    private boolean hasLightFeature = false;

    /**
     * Both flags are false until initControllers has run.
     */
    public boolean supportsLegionHaptics() {
        return hasLightFeature && hasVibrator;
    }

    /**
     * Runs the getprop binary for one property and returns the first line of its output, with
     * stderr merged in, or an empty string when there is no output or the process cannot start;
     * the finally block closes the reader and destroys the process.
     */
    public static String ReadSystemProp(String propName) {
        String line = "";
        Process process = null;
        BufferedReader reader = null;
        try {
            process = new ProcessBuilder()
                    .command(getpropPath, propName)
                    .redirectErrorStream(true)
                    .start();
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            line = reader.readLine();
            if (line == null) {
                line = "";
            }
        } catch (Exception e) {
            line = "";
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException e1) {

            }
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }

    /**
     * Intent that launched the activity or was last delivered to it; onNewIntent replaces it
     * without calling setIntent, so getIntent still returns the original.
     */
    public Intent launchIntent = null;
    public boolean launchIntentPending = false;

    private boolean paused = false;
    /**
     * True while native holds no main surface: at start and after surfaceDestroyed; surfaceChanged
     * clears it when handing a surface over, and refreshExtraScreen does nothing while it is set.
     */
    private boolean surfaceDetached = true;

    private final int timeoutMillis = 1000 * 5;
    TimerTask idleTimerTask = new TimerTask() {
        @Override
        public void run() {
            onIdle();
        }

        private void onIdle() {
        }
    };

    /**
     * The first call seeds the session stamp and returns 0. Later calls return whole seconds since
     * the stamp, truncated, and restart the stamp only when that exceeds 5: a call 3.9 s after the
     * stamp returns 3 and keeps it, one at 7.2 s returns 7 and restarts it.
     */
    static long getSecondPlayed() {
        long diff = 0;
        if (sessionStart == null) {
            sessionStart = new Date();
            final Calendar cal = Calendar.getInstance();
            sessionStart.setTime(cal.getTime().getTime());
        } else {
            final Calendar now = Calendar.getInstance();
            diff = now.getTime().getTime() - sessionStart.getTime();
            diff = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);

            if (diff > 5) {
                final Calendar cal = Calendar.getInstance();
                sessionStart.setTime(cal.getTime().getTime());
            }
        }
        return diff;
    }

    /**
     * True when no activity exists yet; otherwise the result of isWideScreen.
     */
    public static boolean isFliDevice() {
        if (instance == null) return true;
        return instance.isWideScreen();
    }

    /** The AssetsManagerPlugin that onCreate starts; the plugin host hands it the pause, resume and results. */
    public static AssetsManagerPlugin getAssetsManager() {
        return assetsManager;
    }

    public static boolean is_using_high_quality_texture() {
        return highQualityTexture;
    }

    public static void set_using_high_quality_texture(boolean val) {
        highQualityTexture = val;
    }

    /**
     * Touches the view, so callers off the UI thread go through setKeepScreenOnAsync.
     */
    private void setSurfaceKeepScreenOn(final boolean keepScreenOn) {
        gameSurface.setKeepScreenOn(keepScreenOn);
    }

    /**
     * Rebuilds the input and lifecycle handlers around the root layout and probes the light and
     * vibrator features; reached through initAll when the installer reports success.
     */
    private void initControllers() {
        inputHandler = new InputHandler();
        lifecycleHandler = new LifecycleHandler();
        lifecycleHandler.init(this, this.rootLayout);
        displayController = new DisplayController(this);
        PackageManager packageManager = getPackageManager();
        hasLightFeature = packageManager.hasSystemFeature(legionLightFeature);
        if (hasLightFeature) {
            lightController = new LightController(this);
        }
        hasVibrator = packageManager.hasSystemFeature(dualVibratorFeature);
    }

    /**
     * Native receives the activity container before NativeInit runs.
     */
    private void initNative() {
        JNIBridge.NativeSetActivityContainer(this);
        JNIBridge.NativeInit();
    }

    /**
     * Controllers are built before native init, and immersive mode is applied last.
     */
    private void initAll() {
        initControllers();
        initNative();
        LowProfileListener.ActivateImmersiveMode(this);
    }

    /**
     * Only dual-layout touches are handled here; returning false leaves the rest to the normal
     * path, which ends in onTouchEvent if no view consumes them.
     */
    public void setupTouchListener() {
        gameSurface.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (instance != null) {
                    if (instance.isDualLayout()) {
                        // In split layout the reference equals layoutRect, so the scale is 1;
                        // otherwise touches are scaled from layoutRect to the game's screenRect.
                        int splitLayoutWidth = splitLayoutActive ? instance.layoutRect.width() : instance.screenRect.width();
                        int splitLayoutHeight = splitLayoutActive ? instance.layoutRect.height() : instance.screenRect.height();
                        int resolutionWidth = instance.layoutRect.width();
                        int resolutionHeight = instance.layoutRect.height();

                        if (splitLayoutWidth > 0 && splitLayoutHeight > 0 && resolutionWidth > 0 && resolutionHeight > 0) {
                            // Sides are compared long-to-long and short-to-short so rotation
                            // cannot swap axes: with screenRect 1920x1080 and layoutRect
                            // 2400x1350, x is multiplied by 1920/2400 = 0.8 and y by 1080/1350 =
                            // 0.8.
                            int referenceLongSide = splitLayoutWidth > splitLayoutHeight ? splitLayoutWidth : splitLayoutHeight;
                            int referenceShortSide = splitLayoutWidth >= splitLayoutHeight ? splitLayoutHeight : splitLayoutWidth;
                            int targetLongSide = resolutionWidth > resolutionHeight ? resolutionWidth : resolutionHeight;
                            int targetShortSide = resolutionWidth >= resolutionHeight ? resolutionHeight : resolutionWidth;
                            MotionEvent touchEvent = MotionEvent.obtain(event);
                            // The condition reduces to: rescale unless the device is foldable and
                            // in multi-window mode, where the raw coordinates are forwarded.
                            if (!IsFoldableDevices() || instance == null || (instance != null && IsFoldableDevices() && !instance.isInMultiWindowMode())) {
                                float eventX = event.getX() * referenceLongSide / targetLongSide;
                                float eventY = event.getY() * referenceShortSide / targetShortSide;
                                touchEvent.setLocation(eventX, eventY);
                            }
                            instance.dispatchTouchToGame(touchEvent);
                        }
                        // Consumed even when a zero size skipped the dispatch, so dual-layout
                        // touches do not fall through to onTouchEvent.
                        return true;
                    }
                }
                return false;
            }
        });
    }
    
    /**
     * Foldables on API 30 and later register the hinge-angle sensor here at once; on other
     * dual-screen devices the sensor is found by name and registered later in onResume.
     */
    private void setupSensors() {
        if (MainActivity.IsFoldableDevices()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
                hingeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
                sensorListener = new SensorEventListener() {
                    @Override
                    public void onAccuracyChanged(Sensor sensor, int accuracy) {

                    }

                    @Override
                    public void onSensorChanged(SensorEvent event) {
                        if (event.sensor.getType() == Sensor.TYPE_HINGE_ANGLE && MainActivity.IsFoldableDevices()) {
                            int angle = (int) event.values[0];
                            hingeAngle = angle;
                            // Angles of 21 to 69 or 111 to 159 degrees set hingeSpanFlag, which
                            // IsAppSpanned uses in alternate span mode; nothing here clears it.
                            if ((angle > 20 && angle < 70) || (angle > 110 && angle < 160)) {
                                hingeSpanFlag = true;
                            }
                        }
                    }
                };
                sensorManager.registerListener(sensorListener, hingeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
        } else {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
            for (Sensor sensor : list) {
                // Picks the last sensor whose name contains the text; if none matches, hingeSensor
                // stays null.
                if (sensor.getName().contains("Hinge Angle"))
                    hingeSensor = sensor;
            }

            sensorListener = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }

                @Override
                public void onSensorChanged(SensorEvent event) {
                    if (event.sensor == hingeSensor) {
                        hingeAngle = (int) event.values[0];
                        // Readings above 200 mark the angle invalid but still overwrite
                        // hingeAngle.
                        if (hingeAngle <= 200) {
                            hingeAngleValid = true;
                        } else {
                            hingeAngleValid = false;
                        }
                    }
                }
            };
        }
    }
    
    public static void SetIsActivityVisible(boolean visible) {
        activityVisible = visible;
    }

    /**
     * False when no activity instance exists, whatever the flag says.
     */
    public static boolean IsActivityVisible() {
        if (instance != null) return activityVisible;
        return false;
    }

    /**
     * Optionally schedules a fresh start, then kills the process. Above API 28 the launcher intent
     * is started with CLEAR_TOP; on older releases an alarm fires the original intent 900 ms
     * later, stripped of extras and with CLEAR_TASK. Without relaunchRequested it only kills.
     */
    private void relaunchOrKill() {
        if (relaunchRequested) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(
                                getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        this,
                        0,
                        new Intent(getIntent()).replaceExtras((Bundle) null).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK),
                        PendingIntent.FLAG_IMMUTABLE);
                alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 900,
                        pendingIntent);
            }
        }
        // Reached whether or not a relaunch was scheduled.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Registers once: the androidx callback is tied to this activity's lifecycle, and foldables on
     * API 33 and later also get a platform callback at overlay priority.
     */
    private void registerBackCallbacks() {
        if (this.backCallbackRegistered) return;
        this.backCallbackRegistered = true;
        this.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                MainActivity.this.triggerBack();
            }
        });
        if (IsFoldableDevices() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_OVERLAY, new OnBackInvokedCallback() {
                        @Override
                        public void onBackInvoked() {
                            MainActivity.this.triggerBackInvoked();
                        }
                    });
        }
    }

    /**
     * Turns a system back gesture into a KEYCODE_BACK down/up pair through onKeyDown and onKeyUp,
     * so it goes through the same game and dialog handling as a hardware key; ignored until the
     * game runs and while another synthetic pair is in flight.
     */
    private void triggerBack() {
        if (this.backInProgress) return;
        if (!this.isGameRunning()) return;
        this.backInProgress = true;
        try {
            KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            this.onKeyDown(KeyEvent.KEYCODE_BACK, keyDown);
            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            this.onKeyUp(KeyEvent.KEYCODE_BACK, keyUp);
        } finally {
            this.backInProgress = false;
        }
    }

    /**
     * Same synthetic BACK pair as triggerBack, reached from the platform OnBackInvokedCallback.
     */
    public void triggerBackInvoked() {
        if (this.backInProgress) return;
        if (!this.isGameRunning()) return;
        this.backInProgress = true;
        try {
            KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            this.onKeyDown(KeyEvent.KEYCODE_BACK, keyDown);
            KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            this.onKeyUp(KeyEvent.KEYCODE_BACK, keyUp);
        } finally {
            this.backInProgress = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back callbacks are registered before any early return below, so redirected and duplicate
        // instances have them too.
        this.registerBackCallbacks();
        Legal.Initialize(this);
        // Dual-screen setup: foldables subscribe to window layout info, and the running class is
        // redirected to MainActivityMSDuo unless its name already contains that, in which case
        // onCreate stops here.
        if (IsDeviceSurfaceDuo(this)) {
            if (IsFoldableDevices()) {
                windowInfoAdapter = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.Companion.getOrCreate(getApplicationContext()));
                windowInfoAdapter.addWindowLayoutInfoListener(
                        this,
                        ContextCompat.getMainExecutor(getApplicationContext()),
                        windowLayoutConsumer
                );
            }
            String className = getClass().getName();

            if (className.contains("MainActivityMSDuo")) {
                return;
            }

            if (!className.contains("MainActivityMSDuo")) {
                // This instance finishes and starts the other activity, and the rest of onCreate
                // still runs for it.
                Intent intent = new Intent(MainActivity.this, MainActivityMSDuo.class);
                finish();
                startActivity(intent);
            }
            setupSensors();
            // spanInitState records whether the window was spanned at launch (1) or not (0);
            // updateLayout applies its inset-based height correction only for 0.
            if (IsAppSpanned(this))
                spanInitState = 1;
            else
                spanInitState = 0;

            // Language chosen in game, restored so the prompt text matches it; an empty value
            // falls back to the system locale.
            String lang = SUtils.getPreferenceString("GAMELANG", "", "MSDUO_GAMELANG_PREF");

            languageCode = lang;
        }
        assetsManager = new AssetsManagerPlugin();
        assetsManager.onPluginStart(this, null);
        mediaRouter = (MediaRouter) getSystemService(MEDIA_ROUTER_SERVICE);
        // Defaults to true when no preference is stored; read again after the Firebase init below.
        extraScreenEnabled = SUtils.getPreferenceBoolean(
                this.extraScreenEnabledKey, true, this.extraScreenPrefsName);

        FrameworkApplication.getContext(this);

        DataSharing.Init();

        GooglePlayServicesUtils gplayUtils = GooglePlayServicesUtils.getInstance();
        // True means the installer must run before the game; onResume acts on it.
        needsInstall = gplayUtils.checkAvailability(this);
        launchIntent = this.getIntent();
        launchIntentPending = false;
        isDuplicateInstance = false;
        // For this one phone model, only a non-root launch with ACTION_MAIN counts as a duplicate;
        // elsewhere any non-root launch while an instance exists does. Duplicates finish before
        // instance is replaced.
        if (Device.getPhoneModel().equals("LM-V510N")) {
            if (!isTaskRoot()) {
                final String intentAction = getIntent().getAction();
                if (intentAction != null
                        && intentAction.equals(Intent.ACTION_MAIN)) {
                    isDuplicateInstance = true;
                    finish();
                    return;
                }
            }
        } else {
            if (!isTaskRoot() && instance != null) {
                isDuplicateInstance = true;
                finish();
                return;
            }
        }

        instance = this;

        // The two sides are sorted long-first, so startsLandscape below is true unless the display
        // is square: 1080x2340 becomes 2340x1080.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int realWidth = displayMetrics.widthPixels;
        int realHeight = displayMetrics.heightPixels;

        if (realHeight > realWidth) {
            int temp = realWidth;
            realWidth = realHeight;
            realHeight = temp;
        }

        this.startsLandscape = realWidth > realHeight;
        this.applyAutoRotate(true);
        this.gameRunning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            // Lets content extend into the cutout area on API 28 and later; the insets listener in
            // initViews then records the cutout.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            this.getWindow().setAttributes(layoutParams);
        }

        GoogleFirebaseUtils.Init(this);
        CrashlyticsUtils.Init(this);

        extraScreenEnabled = SUtils.getPreferenceBoolean(
                this.extraScreenEnabledKey, true, this.extraScreenPrefsName);

        // Without the native voice library, a warning popup is shown, the failure is logged
        // off-thread, and onCreate stops before receivers and views exist; the later lifecycle
        // methods check the same flag before using them.
        if (vivoxInitialized == false) {
            CustomPopup.ShowUnofficialWarn();
            reportLoadFailure();
            return;
        }

        // Receivers are only created here; onResume registers them and onPause unregisters them.
        networkReceiver = new UtilsNetworkStateReceiver();
        batteryReceiver = new UtilsBatteryStateReceiver();
        dockReceiver = new DockEventReceiver();

        this.initViews();

        // On this one phone model the navigation-bar layout flag is applied; loadAssetPacks
        // repeats it.
        boolean isOnePlus6T = Device.getPhoneModel().equals("ONEPLUS+A6003");
        if (isOnePlus6T) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        OLPJNIUtils.SetActivity(this);
        GL2JNILib.SetActivityRef(this);
        JNIBridge.NativeSetActivity(this);
        // Detects the ROG generation and persists it; loadAssetPacks repeats this block.
        rogFeatures = new RogFeatureManager(this);
        if (rogFeatures.isROG()) {
            rogEnabled = 1;
            if (rogFeatures.isROGI()) {
                rogVersion = 1;
            }
            if (rogFeatures.isROGII()) {
                rogVersion = 2;
            }
            if (rogFeatures.isROGIII()) {
                rogVersion = 3;
            }
        }

        IsRogSave("IS_ROG", rogEnabled);
        IsRogSave("IS_ROG_VER", rogVersion);

        // Each global layout pass refreshes the spanned flag, the orientation prompt and the
        // requested orientation, so a change in spanning is picked up at the next layout pass.
        if (IsDeviceSurfaceDuo(this)) {
            getWindow().getDecorView().getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    appSpanned = IsAppSpanned(instance);
                    MainActivity.this.updateDuoAlert();
                    updateOrientation();
                }
            });
        }
    }

    /**
     * Mirrors onResume: the MSDuo-named class and a failed native-library load return early, and
     * the receivers and listeners registered in onResume are removed at the end.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (IsFoldableDevices()) {
            windowInfoAdapter.removeWindowLayoutInfoListener(windowLayoutConsumer);
        }
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return;
            }
        }
        this.paused = true;
        MainActivity.activityVisible = false;
        if (!vivoxInitialized) return;
        if (this.gameRunning) {
            if (IsFoldableDevices()) {
                if (instance != null) {
                    if (foldTrackingActive) {
                        JNIBridge.NativeHidenKeyboard();
                    }

                    // Skips pausing the game only in multi-window mode when the window has just
                    // become spanned (wasSpanned false, now true); every other combination pauses
                    // it.
                    if (wasSpanned == IsAppSpanned(this) ||
                            (!IsAppSpanned(this) && wasSpanned != IsAppSpanned(this))
                            || !isInMultiWindowMode()) {
                        lifecycleHandler.onPause();
                    }
                    wasSpanned = IsAppSpanned(instance);
                }
                // Native is asked to resize 100 ms later on the main looper.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JNIBridge.NativeResizeScreen(true);
                    }
                }, 100);
            } else {
                lifecycleHandler.onPause();
            }
        }
        // When finishing, the game is marked stopped and relaunchOrKill kills the process,
        // possibly after scheduling a restart.
        if (this.isFinishing()) {
            this.gameRunning = false;
            this.relaunchOrKill();
        }
        unregisterReceiver(networkReceiver);
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(dockReceiver);
        mediaRouter.removeCallback(routeCallback);
        if (IsDeviceSurfaceDuo(this)) {
            ScreenManagerProvider.getScreenManager().removeScreenInfoListener(this);

            if (hingeSensor != null) {
                sensorManager.unregisterListener(sensorListener, hingeSensor);
            }
        }
    }

    /**
     * Re-adds what onPause removed, then either resumes the running game or, when Play services
     * flagged an install, starts the GameInstaller activity with request code 100, which
     * onActivityResult handles.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (IsFoldableDevices()) {
            windowInfoAdapter.addWindowLayoutInfoListener(
                    this,
                    ContextCompat.getMainExecutor(getApplicationContext()),
                    windowLayoutConsumer
            );
        }
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return;
            }
        }

        paused = false;
        // Re-reads the dtype file on each resume, before the native-library check.
        CheckDataUsing();
        MainActivity.activityVisible = true;

        if (!vivoxInitialized) return;

        astcSupported = JNIBridge.NativeASTCDetect();

        if (gameRunning) {
            lifecycleHandler.onResume();
        } else {
            if (this.needsInstall) {
                // The orientation prompt is dismissed before the installer starts.
                if (IsDeviceSurfaceDuo(this)) {
                    if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                        this.surfaceDuoAlertDialog.dismiss();
                        this.surfaceDuoAlertDialog = null;
                    }
                }
                try {
                    final Intent intent = new Intent();
                    intent.setClassName(this.getPackageName(),
                            "com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller");
                    intent.putExtras(this.getIntent());
                    // Launch failures are swallowed, and the game then stays not running.
                    startActivityForResult(intent, 100);
                } catch (final Exception ex) {
                }
            }
        }

        // Tried again here when the attempt in initViews failed.
        if (!popUpsInitialized) {
            PopUpsBridgeClass.InitBridgeLibrary(this, rootLayout);
            popUpsInitialized = PopUpsBridgeClass.InitPopUps();
        }

        registerReceiver(networkReceiver,
                new IntentFilter(
                        ConnectivityManager.CONNECTIVITY_ACTION));

        registerReceiver(batteryReceiver,
                UtilsBatteryStateReceiver.getIntentFilter());

        // QA override file on external storage: a FORCE_CRASH_JAVA value of 1 forces a Java crash
        // through CrashlyticsUtils.
        String filePath = "/sdcard/Android/data/com.solsatra.android.ANMP.GloftM5HM/files/qaTestingConfigs.txt";
        String javaCrash = SUtils.getOverriddenSetting(filePath, "FORCE_CRASH_JAVA");
        if (javaCrash != null) {
            if (javaCrash.equals("1")) {
                CrashlyticsUtils.ForceCrashJava();
            }
        }

        registerReceiver(dockReceiver, new IntentFilter(Intent.ACTION_DOCK_EVENT));

        // Live-video route changes call refreshExtraScreen through routeCallback.
        mediaRouter.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, routeCallback);

        JNIBridge.NativeUserMusicIsPlaying(false);

        if (IsFoldableDevices() && foldTrackingActive) {
            JNIBridge.NativeHidenKeyboard();
        }

        if (IsDeviceSurfaceDuo(this)) {
            ScreenManagerProvider.getScreenManager().addScreenInfoListener(this);

            if (hingeSensor != null) {
                sensorManager.registerListener(sensorListener, hingeSensor, SensorManager.SENSOR_DELAY_NORMAL);
            }

            if (IsFoldableDevices()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JNIBridge.NativeResizeScreen(true);
                    }
                }, 100);
            }
        }

        // The ROG frame rate is applied 250 ms after each resume.
        this.applyRogFpsLimit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Foldables add the layout listener here as well as in onResume.
        if (IsFoldableDevices()) {
            windowInfoAdapter.addWindowLayoutInfoListener(
                    this,
                    ContextCompat.getMainExecutor(getApplicationContext()),
                    windowLayoutConsumer
            );
        }
    }

    /**
     * Tears down the presentation, telling native to drop its surface before dismissal, and on
     * foldables with fold tracking banks the time spent in the current fold mode.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (extraScreen != null) {
            JNIBridge.NativeOnPresentationDisplayDismissed(extraScreen.getPresentationSurface().getHolder().getSurface());
            extraScreen.dismiss();
            extraScreen = null;
            extraScreenShowing = false;
            extraScreenTouchActive = false;
        }

        if (IsFoldableDevices()) {
            windowInfoAdapter.removeWindowLayoutInfoListener(windowLayoutConsumer);
            // Seconds since the last stamp are added to the saved FOLD_TIME and stored with the
            // current mode's ordinal: 40 saved plus 12 played stores 52. commit writes
            // synchronously before the activity stops.
            if (foldTrackingActive && lastFoldMode != null) {
                initFoldMode();
                long totalTimeInFold = getSecondPlayed();
                final int savedFoldTime = AndroidUtils.GetPreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0);
                totalTimeInFold += savedFoldTime;

                computeFoldMode();
                SharedPreferences.Editor prefs = getApplicationContext().getSharedPreferences("FOLD_TRACKING_PREF", Context.MODE_PRIVATE).edit();
                prefs.putInt("FOLD_STATE", currentFoldMode.ordinal());
                prefs.putInt("FOLD_TIME", (int) totalTimeInFold);
                prefs.commit();
                lastFoldMode = currentFoldMode;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The thermal listener is removed before the duplicate check; a duplicate never reached
        // initViews, so its listener is null.
        if (thermalListener != null)
            ((PowerManager) getSystemService(Context.POWER_SERVICE)).removeThermalStatusListener(thermalListener);

        if (isDuplicateInstance)
            return;

        gameRunning = false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Set before the superclass call; surfaceChanged reads it to decide on a native resize.
        resizePending = true;
        super.onConfigurationChanged(newConfig);
        // Everything below runs only on dual-screen devices and not in the MSDuo-named class.
        if (!IsDeviceSurfaceDuo(this) || getClass().getName().contains("MainActivityMSDuo")) {
            return;
        }

        if (IsFoldableDevices() && foldTrackingActive) {
            JNIBridge.NativeUpdatePopupDefaultPosition();
        }

        // An open popup is laid out again: foldables report a screen size change, other
        // dual-screen devices refresh the view.
        if (PopUpsManager.IsPopupShow()) {
            if (IsFoldableDevices()) {
                PopUpsManager.GetInstance().onScreenSizeChanged();
            } else {
                PopUpsManager.GetInstance().getViewComponent().refreshLayout();
            }
        }

        ScreenManagerProvider.getScreenManager().onConfigurationChanged();

        updateLayout(false);

        if (!this.screenRect.isEmpty() && !this.layoutRect.isEmpty()) {
            this.getAspectRatio(this.screenRect);
            this.getAspectRatio(this.layoutRect);

            if (gameRunning && vivoxInitialized) {
                // Posted to the surface so it runs after the new layout: it resizes native,
                // records layoutRect's long and short sides for surfaceChanged to compare against,
                // and lays out again with force.
                this.gameSurface.post(new Runnable() {
                    @Override
                    public void run() {
                        if (instance == null) return;
                        JNIBridge.NativeResizeScreen(true);

                        int longSide = instance.layoutRect.width();
                        int shortSide = instance.layoutRect.height();

                        lastLongSide = longSide > shortSide ? longSide : shortSide;
                        lastShortSide = longSide >= shortSide ? shortSide : longSide;

                        instance.updateLayout(true);
                    }
                });
            }
        }
    }

    /**
     * Order of checks: on dual-screen devices the prompt swallows all keys; MENU is then consumed;
     * immersive handling sees every other key; the running game may consume it; anything left goes
     * to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return super.onKeyDown(keyCode, event);
            }

            if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // BACK shows the CAN_GO_BACK message instead of leaving.
                    SUtils.ShowMessageFromID("CAN_GO_BACK", 300);
                }
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            inputHandler.onKeyDown(keyCode, event);
            return true; // Override MENU KEY
        }

        LowProfileListener.onKeyDown(this, keyCode);

        if (gameRunning) {
            if (inputHandler.onKeyDown(keyCode, event)) {
                // Only a consumed BACK down arms the matching BACK up.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    backKeyDown = true;
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return super.onKeyUp(keyCode, event);
            }

            if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SUtils.ShowMessageFromID("CAN_GO_BACK", 300);
                }
                return true;
            }

        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only pass BACK up when its down event was consumed by the game
            if (!backKeyDown) return false;
            // The flag is cleared on the first matching up, so one down pairs with one up.
            backKeyDown = false;
        }

        if (keyCode == KeyEvent.KEYCODE_MENU) {
            inputHandler.onKeyUp(keyCode, event);
            return true; // Override MENU KEY
        }

        if (gameRunning) {
            if (inputHandler.onKeyUp(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return super.onGenericMotionEvent(event);
            }

        }
        // Generic motion goes to InputHandler only while the game runs.
        if (gameRunning) {
            if (inputHandler.onGenericMotion(event))
                return true;
        }
        return super.onGenericMotionEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return super.onTouchEvent(event);
            }

            if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                return true;
            }

            // In split layout the game is drawn in a centered band: with a screenRect short side
            // of 1840 and a layoutRect short side of 1380, the band starts at (1840 − 1380) / 2 =
            // 230 and ends at 1610; touches outside it are consumed and dropped.
            if (this.splitLayoutActive && instance != null) {
                int screenWidth = instance.screenRect.width();
                int screenHeight = instance.screenRect.height();
                int layoutWidth = instance.layoutRect.width();
                int layoutHeight = instance.layoutRect.height();

                if (screenWidth > 0 && screenHeight > 0 && layoutWidth > 0 && layoutHeight > 0) {
                    int smallScreen = screenWidth >= screenHeight ? screenHeight : screenWidth;
                    int smallLayout = layoutWidth >= layoutHeight ? layoutHeight : layoutWidth;
                    int renderStartY = (smallScreen - smallLayout) / 2;
                    float eventY = event.getY();

                    if (eventY < renderStartY || eventY > (renderStartY + smallLayout))
                        return true;
                }
            }
        }

        // Forwards when showing and touch-active are both set or both clear, the complement of the
        // presentation's test.
        if ((!extraScreenShowing && !extraScreenTouchActive) ||
                (extraScreenShowing && extraScreenTouchActive)) {
            if (dispatchTouchToGame(event)) return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent without calling super or setIntent, so getIntent still returns the
        // launching one.
        launchIntentPending = false;
        launchIntent = intent;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return;
            }

        }
        if (!vivoxInitialized) return;
        // Native gets the raw trim level.
        JNIBridge.NotifyTrimMemory(level);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return;
            }
        }
        if (!vivoxInitialized) return;
        if (hasFocus) {
            // Regaining focus re-applies rotation, when autoRotate is set, and immersive mode.
            if (autoRotate) {
                applyAutoRotate(true);
            }
            LowProfileListener.ActivateImmersiveMode(this);
            return;
        }
        if (extraScreen != null) {
            extraScreen.isTouching();
        }
    }

    @Override
    public void onScreenInfoChanged(ScreenInfo screenInfo) {
        screenInfo.isDualMode();
    }

    /**
     * Once the game runs, every result goes to the lifecycle handler. Before that only request
     * 100, the installer, counts: RESULT_FIRST_USER starts the game, 4 exits with a relaunch, and
     * any other code finishes and kills the process, relaunching only if relaunchRequested was set
     * earlier.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (IsDeviceSurfaceDuo(this)) {
            String className = getClass().getName();
            if (className.contains("MainActivityMSDuo")) {
                return;
            }
        }

        if (gameRunning) {
            lifecycleHandler.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (requestCode != 100) return;

        if (resultCode != Activity.RESULT_FIRST_USER) {
            if (resultCode == 4) {
                this.exitGame(true);
                return;
            }
            this.finish();
            this.relaunchOrKill();
            return;
        }
        JNIBridge.NativeUserMusicIsPlaying(false);

        try {
            // Short pause before native init; interruptions are ignored.
            Thread.sleep(300);
        } catch (Exception ex) {
        }
        // Game start order: controllers and native init, then the running flag, then asset
        // conversion and cleanup.
        this.initAll();
        gameRunning = true;
        this.convertAssetPacks();
        this.deleteTrashData();
    }

    /**
     * Each .mson file in the asset-pack folder holds base64 text; it is decoded and written to the
     * save folder under the same name ending in .json, replacing any earlier copy. Any exception,
     * including one from a missing folder, stops the loop silently.
     */
    private void convertAssetPacks() {
        try {
            String packPath = AndroidUtils.RetrieveAssetPacksPath0();
            File[] contents = new File(packPath).listFiles();
            for (File file : contents) {
                if (file.isFile() && file.getName().endsWith(".mson")) {
                    byte[] decoded = Base64.decode(
                            SUtils.ReadFile(packPath + "/" + file.getName()),
                            Base64.DEFAULT);
                    final String savedFileName = file.getName().replace(".mson", ".json");
                    final String savedPath = AndroidUtils.RetrieveSavePath() + "/" + savedFileName;
                    SUtils.deleteFile(savedPath);
                    SUtils.WriteFile(savedPath, decoded);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads aData.json from the save folder and deletes DataPath/<name>.gla2 for each trashData
     * entry, so {"name":"a"} removes a.gla2. A missing file, a missing key or malformed JSON
     * silently stops the rest.
     */
    private void deleteTrashData() {
        try {
            String content = SUtils.ReadFile(AndroidUtils.RetrieveSavePath() + "/aData.json");
            JSONObject data = new JSONObject(content);
            JSONArray trashData = data.getJSONArray("trashData");
            for (int i = 0; i < trashData.length(); i++) {
                JSONObject entry = trashData.getJSONObject(i);
                String name = entry.getString("name") + ".gla2";
                SUtils.deleteFile(AndroidUtils.RetrieveDataPath() + "/" + name);
            }
        } catch (Exception e) {
        }
    }

    /**
     * For non-foldable dual-screen devices, reports the effective rotation to native and shows a
     * blocking prompt while an unspanned window sits at rotation 0 or 180, dismissing it
     * otherwise.
     */
    public void updateDuoAlert() {
        if (!IsDeviceSurfaceDuo(this)) return;

        if (IsFoldableDevices()) return;

        if (instance == null) return;
        int thisRotation = GetCurrentRotation(instance);
        cachedRotation = thisRotation;

        appSpanned = IsAppSpanned(this);

        if (!IsFoldableDevices()) {
            if (appSpanned == false) {
                int[] rect = new int[]{0, 0};
                this.getWindow().getDecorView().getLocationOnScreen(rect);
                Rect windowRect = GetWindowRect(this);
                int larger = windowRect.width() > windowRect.height() ? windowRect.width() : windowRect.height();
                int shorter = windowRect.width() < windowRect.height() ? windowRect.width() : windowRect.height();
                int x = rect[0];
                int y = rect[1];
                boolean isLandscapeGame = thisRotation == 0 || thisRotation == 2;
                boolean isLandscapeNow = false;
                // Window placement gives the actual orientation: a window at x 0 whose top lies
                // strictly between 0 and the short side, or any window with x above 0, counts as
                // landscape; when that disagrees with the rotation and says landscape, rotation 0
                // is reported instead.
                if ((x == 0 && y > 0 && y < shorter) || x > 0) {
                    isLandscapeNow = true;
                } else {
                    isLandscapeNow = false;
                }
                if (isLandscapeGame != isLandscapeNow) {
                    if (isLandscapeNow) {
                        thisRotation = 0;
                    }
                }
            }

            if (gameRunning && vivoxInitialized) {
                // −1 is sent while spanned, otherwise the rotation worked out above.
                JNIBridge.NativeOnDisplayRotation(appSpanned ? -1 : thisRotation);
            }
        }

        if (!IsFoldableDevices()) {
            // Rotation 90 or 270, or a spanned window, needs no prompt, so any prompt showing is
            // dismissed.
            if (thisRotation == Surface.ROTATION_90
                    || thisRotation == Surface.ROTATION_270 || appSpanned) {
                if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                    this.surfaceDuoAlertDialog.dismiss();
                    this.surfaceDuoAlertDialog = null;
                }
                return;
            }
        } else {
            if (foldingFeature == null) {
                if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                    this.surfaceDuoAlertDialog.dismiss();
                    this.surfaceDuoAlertDialog = null;
                }
                return;
            }

            Rect windowRect = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).getBounds();

            if (windowRect.width() > windowRect.height() || (shouldUseSpanLayout() && foldTrackingActive)) {
                if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                    this.surfaceDuoAlertDialog.dismiss();
                    this.surfaceDuoAlertDialog = null;
                }
                return;
            }
            if (!foldStatePending) {
                if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                    this.surfaceDuoAlertDialog.dismiss();
                    this.surfaceDuoAlertDialog = null;
                }
                return;
            }

            if (hingeAngle <= 2) {
                if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
                    this.surfaceDuoAlertDialog.dismiss();
                    this.surfaceDuoAlertDialog = null;
                }
                return;
            }
        }

        // Built once and reused; setLayout runs after show and sets the dialog window to 1200x900
        // pixels.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                if (MainActivity.this.surfaceDuoAlertDialog == null) {
                    final String title = GetSurfaceProDuoAlertTitleLoc(instance);
                    final String content = GetSurfaceProDuoAlertContentLoc(instance);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                            MainActivity.this);
                    dialogBuilder.setTitle(null);
                    // Returning false lets the dialog's own key handling go on, while
                    // setCancelable(false) keeps BACK from closing it.
                    dialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                SUtils.ShowMessageFromID("CAN_GO_BACK", 300);
                            }
                            return false;
                        }
                    });

                    RelativeLayout alertView = (RelativeLayout) LayoutInflater.from(instance)
                            .inflate(R.layout.surface_duo_alert, null, false);
                    TextView title_textView = (TextView) alertView.findViewById(R.id.surface_duo_alert_title);
                    TextView content_textView = (TextView) alertView.findViewById(R.id.surface_duo_alert_content);
                    title_textView.setText(title);
                    content_textView.setText(content);

                    dialogBuilder.setView(alertView);
                    MainActivity.this.surfaceDuoAlertDialog = dialogBuilder.create();
                    MainActivity.this.surfaceDuoAlertDialog.setCancelable(false);
                    MainActivity.this.surfaceDuoAlertDialog.setCanceledOnTouchOutside(false);
                }
                if (!MainActivity.this.surfaceDuoAlertDialog.isShowing()) {
                    MainActivity.this.surfaceDuoAlertDialog.show();
                }

                MainActivity.this.surfaceDuoAlertDialog.getWindow().setLayout(1200, 900);
            }
        });
    }

    /**
     * Picks the prompt title for the stored game language, or for the system locale's language
     * code upper-cased (fr becomes FR) when none is stored; a null context or an unlisted code
     * gives the built-in English text. Codes such as ZH_HANS can only come from the stored game
     * language.
     */
    public static String GetSurfaceProDuoAlertTitleLoc(Context context) {
        String lang = languageCode;
        if (lang.equals("")) {
            Locale l = Locale.getDefault();
            String current = l.getLanguage();
            lang = current.toUpperCase();
        }

        if (context == null) {
            return "GAME ALERT";
        }

        if (lang.equals("EN"))
            return context.getResources().getString(R.string.surface_duo_alert_title_en);
        else if (lang.equals("FR"))
            return context.getResources().getString(R.string.surface_duo_alert_title_fr);
        else if (lang.equals("DE"))
            return context.getResources().getString(R.string.surface_duo_alert_title_de);
        else if (lang.equals("ES"))
            return context.getResources().getString(R.string.surface_duo_alert_title_es);
        else if (lang.equals("IT"))
            return context.getResources().getString(R.string.surface_duo_alert_title_it);
        else if (lang.equals("JA"))
            return context.getResources().getString(R.string.surface_duo_alert_title_ja);
        else if (lang.equals("KO"))
            return context.getResources().getString(R.string.surface_duo_alert_title_ko);
        else if (lang.equals("ZH_HANS"))
            return context.getResources().getString(R.string.surface_duo_alert_title_zh_hans);
        else if (lang.equals("PT"))
            return context.getResources().getString(R.string.surface_duo_alert_title_pt);
        else if (lang.equals("RU"))
            return context.getResources().getString(R.string.surface_duo_alert_title_ru);
        else if (lang.equals("TR"))
            return context.getResources().getString(R.string.surface_duo_alert_title_tr);
        else if (lang.equals("TH"))
            return context.getResources().getString(R.string.surface_duo_alert_title_th);
        else if (lang.equals("ZH_HANT"))
            return context.getResources().getString(R.string.surface_duo_alert_title_zh_hant);
        else if (lang.equals("ID"))
            return context.getResources().getString(R.string.surface_duo_alert_title_id);
        else if (lang.equals("AR"))
            return context.getResources().getString(R.string.surface_duo_alert_title_ar);
        else
            return "GAME ALERT";
    }

    /**
     * Same language resolution as the title lookup, applied to the prompt body.
     */
    public static String GetSurfaceProDuoAlertContentLoc(Context context) {
        String lang = languageCode;
        if (lang.equals("")) {
            Locale l = Locale.getDefault();
            String current = l.getLanguage();
            lang = current.toUpperCase();
        }

        if (context == null) {
            return "Please play in Landscape for Best Experience";
        }

        if (lang.equals("EN"))
            return context.getResources().getString(R.string.surface_duo_alert_content_en);
        else if (lang.equals("FR"))
            return context.getResources().getString(R.string.surface_duo_alert_content_fr);
        else if (lang.equals("DE"))
            return context.getResources().getString(R.string.surface_duo_alert_content_de);
        else if (lang.equals("ES"))
            return context.getResources().getString(R.string.surface_duo_alert_content_es);
        else if (lang.equals("IT"))
            return context.getResources().getString(R.string.surface_duo_alert_content_it);
        else if (lang.equals("JA"))
            return context.getResources().getString(R.string.surface_duo_alert_content_ja);
        else if (lang.equals("KO"))
            return context.getResources().getString(R.string.surface_duo_alert_content_ko);
        else if (lang.equals("ZH_HANS"))
            return context.getResources().getString(R.string.surface_duo_alert_content_zh_hans);
        else if (lang.equals("PT"))
            return context.getResources().getString(R.string.surface_duo_alert_content_pt);
        else if (lang.equals("RU"))
            return context.getResources().getString(R.string.surface_duo_alert_content_ru);
        else if (lang.equals("TR"))
            return context.getResources().getString(R.string.surface_duo_alert_content_tr);
        else if (lang.equals("TH"))
            return context.getResources().getString(R.string.surface_duo_alert_content_th);
        else if (lang.equals("ZH_HANT"))
            return context.getResources().getString(R.string.surface_duo_alert_content_zh_hant);
        else if (lang.equals("ID"))
            return context.getResources().getString(R.string.surface_duo_alert_content_id);
        else if (lang.equals("AR"))
            return context.getResources().getString(R.string.surface_duo_alert_content_ar);
        else
            return "Please play in Landscape for Best Experience";
    }

    /**
     * Spanned state last recorded by onPause, setFoldTrackingActive and setSpanMode; onPause
     * compares against it to decide whether to pause the game.
     */
    boolean wasSpanned = false;

    /**
     * True when updateLayout shrank the root to a centered band; it changes touch scaling and
     * turns on the band filter in onTouchEvent.
     */
    boolean splitLayoutActive = false;

    /**
     * Builds the root layout with the game surface, adding the secondary surface first on
     * dual-screen devices so that it draws beneath the game surface, then wires cutout tracking,
     * popups and thermal events.
     */
    private void initViews() {
        rootLayout = new RelativeLayout(this);
        gameSurface = new SurfaceView(this);

        if (IsDeviceSurfaceDuo(this)) {
            this.secondarySurface = new SecondarySurfaceView(this);

            this.secondarySurface.attachActivity(this);
            this.secondarySurface.setEnabled(true);
            this.secondarySurface.setFocusable(true);
            this.secondarySurface.setFocusableInTouchMode(true);

            SurfaceHolder secondaryHolder = this.secondarySurface.getHolder();
            secondaryHolder.addCallback(this.secondarySurface);

            // Runs before rootLayout becomes the content view, so on foldables the root-parameter
            // step is skipped and only the surfaces get parameters.
            updateLayout(true);
            setupTouchListener();
            rootLayout.addView(this.secondarySurface);
        }
        gameSurface.setEnabled(true);
        gameSurface.setFocusable(true);
        gameSurface.setFocusableInTouchMode(true);

        gameSurface.getHolder().addCallback(this);
        rootLayout.addView(gameSurface);

        setContentView(this.rootLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Track display cutout, notch etc
            rootLayout.setOnApplyWindowInsetsListener(
                    new View.OnApplyWindowInsetsListener() {
                        @Override
                        public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                            cutoutHelper = new CutoutHelper(insets.getDisplayCutout());
                            return insets;
                        }
                    });
        }
        // TopLayer and the popups draw into the same root layout as the game surface.
        TopLayer.SetContainer(rootLayout);

        if (!popUpsInitialized) {
            PopUpsBridgeClass.InitBridgeLibrary(this, rootLayout);
            popUpsInitialized = PopUpsBridgeClass.InitPopUps();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Thermal status changes go straight to native; onDestroy removes this listener.
            powerManager.addThermalStatusListener(thermalListener = new PowerManager.OnThermalStatusChangedListener() {
                @Override
                public void onThermalStatusChanged(int status) {
                    JNIBridge.NativeOnThermalStatusChanged(status);
                }
            });
        }
    }

    /**
     * Classifies the current posture. A hinge below 2 degrees is folded; otherwise a HALF_OPENED
     * feature is tabletop and a FLAT one is unfolded, each split when span layout is in use and
     * the app spans in rotation 90 or 270. With no folding feature and a hinge of 2 or more,
     * currentFoldMode keeps its value.
     */
    void computeFoldMode() {
        int thisRotation = GetCurrentRotation(instance);
        if (hingeAngle < 2) {
            currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_FOLDED_NORMAL_VIEW;
            return;
        }
        else if (foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED) {
            if (shouldUseSpanLayout() && IsAppSpanned(instance) && (thisRotation == Surface.ROTATION_90 || thisRotation == Surface.ROTATION_270))
                currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_TABLETOP_SPLIT_VIEW;
            else
                currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_TABLETOP_NORMAL_VIEW;
            return;
        }
        else if (foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.FLAT) {
            if (shouldUseSpanLayout() && IsAppSpanned(instance) && (thisRotation == Surface.ROTATION_90 || thisRotation == Surface.ROTATION_270))
                currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_UNFOLDED_SPLIT_VIEW; 
            else
                currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_UNFOLDED_NORMAL_VIEW;
        }
    }

    TRACKING_FOLD_MODE currentFoldMode = null;
    TRACKING_FOLD_MODE lastFoldMode = null;

    /**
     * Seeds lastFoldMode and currentFoldMode once, with the same rules as computeFoldMode; when no
     * rule matches, both end up null.
     */
    void initFoldMode() {
        int thisRotation = GetCurrentRotation(instance);
        if (lastFoldMode == null) {
            if (hingeAngle < 2) {
                lastFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_FOLDED_NORMAL_VIEW;
            }
            else if (foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.HALF_OPENED) {
                if (shouldUseSpanLayout() && IsAppSpanned(instance) && (thisRotation == Surface.ROTATION_90 || thisRotation == Surface.ROTATION_270))
                    lastFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_TABLETOP_SPLIT_VIEW;
                else
                    lastFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_TABLETOP_NORMAL_VIEW;
            }
            else if (foldingFeature != null && foldingFeature.getState() == FoldingFeature.State.FLAT) {
                if (shouldUseSpanLayout() && IsAppSpanned(instance) && (thisRotation == Surface.ROTATION_90 || thisRotation == Surface.ROTATION_270))
                    lastFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_UNFOLDED_SPLIT_VIEW;
                else
                    lastFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_UNFOLDED_NORMAL_VIEW;
            }
            currentFoldMode = lastFoldMode;
        }
    }

    /**
     * Mode for which NativeRefreshTutorial last ran.
     */
    TRACKING_FOLD_MODE lastTutorialFoldMode = null;

    /**
     * Replays a focus gain on the root view and onConfigurationChanged with the current
     * configuration 50 ms later; does nothing before the game surface exists.
     */
    void refreshConfiguration() {
        AppCompatActivity activity = instance;
        if (activity != null && gameSurface != null) {
            final Configuration configuration = activity.getResources().getConfiguration();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.getWindow().getDecorView().getRootView().onWindowFocusChanged(true);
                    MainActivity.this.onConfigurationChanged(configuration);
                }
            }, 50);
        }
    }

    /**
     * Recomputes root and surface parameters and layoutRect. Foldables take the first branch,
     * which also drives fold tracking and ends with a native resize; other dual-screen devices
     * size the two surfaces around the hinge when spanned in rotation 90 or 270.
     */
    public void updateLayout(boolean force) {
        String className = getClass().getName();
        if (className.contains("MainActivityMSDuo")) {
            return;
        }
        Rect hinge = GetHinge(this);
        Rect windowRect = GetWindowRect(this);

        if (IsFoldableDevices()) {
            if (foldTrackingActive) {
                initFoldMode();
                computeFoldMode();

                // The tutorial is refreshed once per change of fold mode.
                if (lastTutorialFoldMode != currentFoldMode) {
                    JNIBridge.NativeRefreshTutorial();
                    lastTutorialFoldMode = currentFoldMode;
                }
                Handler handler = new Handler(Looper.getMainLooper());
                // Two seconds later the mode is recomputed; if more than 5 seconds passed since
                // the stamp and the mode changed, native gets the previous mode, the seconds and
                // the new mode, and the saved time resets to 0. getSecondPlayed restarts the stamp
                // whenever it returns more than 5.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        long timePlayed = getSecondPlayed();
                        computeFoldMode();
                        if (timePlayed > 5 && lastFoldMode != currentFoldMode) {
                            JNIBridge.NativeTriggerFold(lastFoldMode.ordinal(), (int) timePlayed, currentFoldMode.ordinal());
                            AndroidUtils.SavePreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0);
                            AndroidUtils.SavePreferenceInt("FOLD_STATE", "FOLD_TRACKING_PREF", currentFoldMode.ordinal());
                            lastFoldMode = currentFoldMode;
                        }
                    }
                }, 2000);

                // Disable chat
                JNIBridge.NativeDisableChat();
            }

            int thisRotation = GetCurrentRotation(instance);
            if (rootLayout != null && rootLayout.getLayoutParams() != null) {
                FrameLayout.LayoutParams rootParams = null;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);

                // Span layout: the root fills the window.
                if (foldTrackingActive && spanModeEnabled && hingeAngle >= 2 && shouldUseSpanLayout() && IsAppSpanned(instance) && (thisRotation == Surface.ROTATION_90 || thisRotation == Surface.ROTATION_270)) {
                    FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                    rootLayout.setLayoutParams(fullParams);
                    splitLayoutActive = false;
                }
                else if (hingeAngle >= 2 && !IsFoldableLandscape() && (thisRotation == Surface.ROTATION_90 || thisRotation == Surface.ROTATION_270) && !isInMultiWindowMode()) {
                    rootParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                    rootParams.gravity = Gravity.CENTER;
                    rootParams.height = (int) (displayMetrics.widthPixels * 0.75f);
                    rootLayout.setLayoutParams(rootParams);
                    splitLayoutActive = true;
                }
                else if (hingeAngle >= 2 && IsFoldableLandscape() && (thisRotation == Surface.ROTATION_0 || thisRotation == Surface.ROTATION_180) && !isInMultiWindowMode()) {
                    rootParams = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                    rootParams.gravity = Gravity.CENTER;
                    rootParams.height = (int) (displayMetrics.widthPixels * 0.75f);
                    rootLayout.setLayoutParams(rootParams);
                    splitLayoutActive = true;
                }
                else {
                    FrameLayout.LayoutParams fullParams = new FrameLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                    rootLayout.setLayoutParams(fullParams);
                    splitLayoutActive = false;
                }
            }

            gameSurface.setVisibility(View.VISIBLE);
            secondarySurface.setVisibility(View.GONE);

            RelativeLayout.LayoutParams singleParams = null;
            RelativeLayout.LayoutParams dualParams = null;

            if (gameSurface.getLayoutParams() != null && shouldUseSpanLayout()) {
                singleParams = (RelativeLayout.LayoutParams) gameSurface.getLayoutParams();
                dualParams = (RelativeLayout.LayoutParams) secondarySurface.getLayoutParams();
            } else {
                singleParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                dualParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            }

            singleParams.height = windowRect.height();
            dualParams.height = windowRect.height();
            this.layoutRect = windowRect;

            if (splitLayoutActive) {
                // In split layout the render area's top is set at three quarters of the window
                // width: a 1840-wide window gives a top of 1380.
                this.layoutRect = new Rect(windowRect.left, (int) ((float)(windowRect.width()) * 0.75f), windowRect.right, windowRect.bottom);
            }
            // Span layout on foldables: the game surface takes the bottom half now, and the
            // secondary surface takes the top half 100 ms later, only if span mode is on and the
            // app still spans.
            if (foldTrackingActive && spanModeEnabled && hingeAngle >= 2 && shouldUseSpanLayout() && IsAppSpanned(instance) && (thisRotation == Surface.ROTATION_90 || thisRotation == Surface.ROTATION_270)) {
                singleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                singleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                singleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                gameSurface.setVisibility(View.VISIBLE);
                singleParams.height = windowRect.height() / 2;
                gameSurface.setLayoutParams(singleParams);
                final RelativeLayout.LayoutParams finalDualParams = dualParams;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finalDualParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        finalDualParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        finalDualParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        finalDualParams.height = windowRect.height() / 2;
                        if (spanModeEnabled && IsAppSpanned(instance)) {
                            secondarySurface.setVisibility(View.VISIBLE);
                            secondarySurface.setLayoutParams(finalDualParams);
                        }
                    }
                }, 100);

                this.layoutRect = new Rect(windowRect.left, windowRect.height() / 2, windowRect.right, windowRect.bottom);
            } else {
                gameSurface.setLayoutParams(singleParams);
            }
            // On foldables this is true, so the touch listener handles their touches.
            this.isDualLayout = IsFoldableDevices();
            JNIBridge.NativeResizeScreen(true);
            return;
        }
        RelativeLayout.LayoutParams singleParams = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams dualParams = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);

        gameSurface.setVisibility(View.VISIBLE);
        secondarySurface.setVisibility(View.GONE);

        this.isDualLayout = false;
        this.layoutRect = windowRect;

        int thisRotation = GetCurrentRotation(instance);
        // Spanned in rotation 90 or 270: each surface gets half of the window height less the
        // hinge, e.g. (2754 − 84) / 2 = 1335.
        if (shouldUseSpanLayout() && IsAppSpanned(instance) && (thisRotation == Surface.ROTATION_90 || thisRotation == Surface.ROTATION_270)) {
            int singleHeight = (windowRect.height() - hinge.height()) / 2;
            // When the app was not spanned at launch, the window's aspect ratio is compared with
            // one that adds twice the top inset to the long side; if they differ by more than
            // 0.001, the hinge height is rescaled by short side over long side before halving:
            // hinge 84 in an 1800x2754 window gives 84 / 2754 × 1800 ≈ 54, then (2754 − 54) / 2 =
            // 1350.
            if (spanInitState == 0) {
                Rect r = new Rect();
                instance.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int notchHeight = r.top * 2;
                float winW = windowRect.width() > windowRect.height() ? windowRect.width() : windowRect.height();
                float winH = windowRect.width() < windowRect.height() ? windowRect.width() : windowRect.height();

                winW += notchHeight;

                boolean hasDiff = false;
                float ar = winW / winH;
                float val = getAspectRatio(windowRect);
                float diff = 0.0f;
                if (val > ar) {
                    diff = val - ar;
                    if (diff > 0.001f) hasDiff = true;
                }
                else {
                    diff = ar - val;
                    if (diff > 0.001f) hasDiff = true;
                }
                if (hasDiff) {
                    winW -= notchHeight;
                    singleHeight = (int) (hinge.height() / winW * winH);
                    singleHeight = (windowRect.height() - singleHeight) / 2;
                }
            }
            singleParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, singleHeight);
            singleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            singleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            singleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            dualParams = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, singleHeight);
            dualParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            dualParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            dualParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            // The secondary surface is shown only on forced layouts; unforced ones leave it hidden
            // from the step above.
            if (force)
                secondarySurface.setVisibility(View.VISIBLE);

            this.layoutRect = new Rect(windowRect.left, windowRect.height() - singleHeight, windowRect.right, windowRect.bottom);
        }

        // True on dual-screen devices, so the touch listener takes over their touches.
        this.isDualLayout = IsDeviceSurfaceDuo(this);

        gameSurface.setLayoutParams(singleParams);
        secondarySurface.setLayoutParams(dualParams);
    }

    /**
     * Single entry into InputHandler for touches from the main window, the presentation and the
     * dual-layout listener; returns false while the game is not running.
     */
    public boolean dispatchTouchToGame(MotionEvent event) {
        if (gameRunning) {
            return inputHandler.onTouch(event);
        }
        return false;
    }

    /**
     * Reads the dtype file beside the asset packs line by line, upper-casing each line: ASTC or
     * ETC is passed to native as the data format, and HIGH or LOW becomes textureDataType. A
     * missing file prints a stack trace and leaves textureDataType as it was, NOT_FOUND by
     * default.
     */
    static public void CheckDataUsing() {
        try {
            String filePath = AndroidUtils.RetrieveAssetPacksPath0() + "/dtype";
            final File fp = new File(filePath);
            final FileReader fileReader = new FileReader(
                    fp);
            final BufferedReader bufferedReader = new BufferedReader(
                    fileReader);
            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                line = line.toUpperCase();
                if (line.equals("ASTC") || line.equals("ETC")) {
                    JNIBridge.NativeSetDataUsing(line);
                }

                if (line.equals("HIGH") || line.equals("LOW")) {
                    textureDataType = line;
                }
            }
            bufferedReader.close();
            fileReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the time of the retry request.
     */
    public static void RetryDownloadPack() {
        lastRetryTime = System.currentTimeMillis();
    }

    /**
     * Reads an int from FPS_Prefs, 0 when absent; instance must already be set.
     */
    static public int CheckFPS(String fps_type) {
        SharedPreferences prefs = MainActivity.instance.getSharedPreferences(
                "FPS_Prefs", MODE_PRIVATE);
        int fps = prefs.getInt(fps_type, 0);
        return fps;
    }

    /**
     * After 250 ms, on ROG devices above API 28, maps the stored FPSGFX value up to a supported
     * rate: 60 or less gives 60, 61–90 gives 90, 91–120 gives 120, 121–144 gives 144, and above
     * 144 sets nothing; 100 therefore gives 120.
     */
    public void applyRogFpsLimit() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && rogFeatures.isROG()) {
                    frameRateTarget = CheckFPS("FPSGFX");
                    if (frameRateTarget <= 60)
                        rogFeatures.setFps(RogFeatureManager.FPS._60);
                    if (frameRateTarget > 60 && frameRateTarget <= 90)
                        rogFeatures.setFps(RogFeatureManager.FPS._90);
                    if (frameRateTarget > 90 && frameRateTarget <= 120)
                        rogFeatures.setFps(RogFeatureManager.FPS._120);
                    if (frameRateTarget > 120 && frameRateTarget <= 144)
                        rogFeatures.setFps(RogFeatureManager.FPS._144);
                }
            }
        }, 250);
    }

    public static Activity getActivityContext() {
        return instance;
    }

    public void moveToBackground() {
        // The visibility flag is cleared at once, before the task moves back on the UI thread.
        SetIsActivityVisible(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                moveTaskToBack(true);
            }
        });
    }

    /**
     * Set by refreshExtraScreen: true when the presentation goes to a display other than the
     * activity's own; isExtraScreenDongle uses it to choose which generation check applies.
     */
    private static boolean isRogOne = true;
    /**
     * User toggle for the presentation, persisted under extraScreenEnabledKey.
     */
    private static boolean extraScreenEnabled = true;
    /**
     * Set from isExtraScreenDongle after the presentation shows; together with
     * extraScreenTouchActive it decides which window forwards touches.
     */
    private static boolean extraScreenShowing = false;
    private static boolean extraScreenTouchActive = false;
    /**
     * Set when setDongleType arrives while no surface is attached; surfaceChanged then runs the
     * deferred refreshExtraScreen.
     */
    private static boolean extraScreenPending = false;
    private static int dongleType = 0;
    private MediaRouter mediaRouter;
    private PowerManager.OnThermalStatusChangedListener thermalListener;
    /**
     * Each route change works out again where the presentation belongs.
     */
    private final MediaRouter.SimpleCallback routeCallback = new MediaRouter.SimpleCallback() {
        @Override
        public void onRoutePresentationDisplayChanged(MediaRouter router, MediaRouter.RouteInfo info) {
            MainActivity.this.refreshExtraScreen();
        }

        @Override
        public void onRouteSelected(MediaRouter router, int type,
                                    MediaRouter.RouteInfo info) {
            MainActivity.this.refreshExtraScreen();
        }

        @Override
        public void onRouteUnselected(MediaRouter router, int type,
                                      MediaRouter.RouteInfo info) {
            MainActivity.this.refreshExtraScreen();
        }
    };
    /**
     * At most one presentation exists at a time; being static, it is shared by every instance of
     * the activity.
     */
    private static ExtraScreenPresentation extraScreen = null;
    private static String getpropPath = "/system/bin/getprop";
    /**
     * Set by setSpanMode; together with appSpanned it decides whether span layout is used.
     */
    public static boolean spanModeEnabled = false;
    public static boolean spanModeAlt = false;
    public static boolean appSpanned = false;
    /**
     * −1 until onCreate on a dual-screen device records whether the window started spanned.
     */
    public static int spanInitState = -1;
    /**
     * Latest hinge reading in degrees from the sensor listeners; 0 until one arrives, which checks
     * using 2 as their threshold treat as folded.
     */
    public static int hingeAngle = 0;
    public static boolean hingeAngleValid = true;
    public static String languageCode = "";
    /**
     * Set through setFoldTrackingActive; gates fold reporting, chat disabling and keyboard hiding.
     */
    static boolean foldTrackingActive = false;
    /**
     * Set by setLandscapeLock; chooses between a locked and a free orientation in
     * updateOrientation.
     */
    static boolean landscapeLock = false;
    static boolean foldStatePending = false;
    static boolean hingeSpanFlag = false;
    /**
     * Stamp used by getSecondPlayed; null until its first call.
     */
    static Date sessionStart = null;
    /**
     * HIGH or LOW from the dtype file, or NOT_FOUND until CheckDataUsing finds one.
     */
    public static String textureDataType = "NOT_FOUND";

    /**
     * True when the hinge reads 2 degrees or less; updateDisplayMetrics takes its second branch
     * then.
     */
    public static boolean GetAngleHingle() {
        if (hingeAngle <= 2) {
            return true;
        }
        return false;
    }

    /**
     * Foldables use the current window bounds from WindowMetricsCalculator; other devices use the
     * display's app-area size from getRectSize.
     */
    public static Rect GetWindowRect(Activity activity) {
        Rect rect = new Rect();
        if (IsFoldableDevices()) {
            WindowMetrics metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity);
            return metrics.getBounds();
        }
        activity.getWindowManager().getDefaultDisplay().getRectSize(rect);
        return rect;
    }

    /**
     * Long side over short side, so the result is 1 or more; a zero side gives Infinity and an
     * empty rect gives NaN.
     */
    public float getAspectRatio(Rect r) {
        float a = r.width();
        float b = r.height();
        if (a > b) {
            return a / b;
        } else {
            return b / a;
        }
    }

    public static Rect hingeRect = null;

    /**
     * Returns the hinge area and caches it in hingeRect. On foldables it is the folding feature's
     * bounds, or the previous value (an empty rect the first time) while no feature is known. On
     * other dual-screen devices it is the first display-mask rect for the current rotation, an
     * empty rect when there is none, or null without a mask. Elsewhere it is null.
     */
    public static Rect GetHinge(Activity activity) {
        if (IsDeviceSurfaceDuo(activity)) {
            if (IsFoldableDevices()) {
                if (foldingFeature != null) {
                    hingeRect = foldingFeature.getBounds();
                }
                else {
                    if (hingeRect == null) {
                        hingeRect = new Rect(0,0,0,0);
                    }
                }
            } else {
                DisplayMask mask = DisplayMask.fromResourcesRectApproximation(activity);
                if (mask != null) {
                    List<Rect> r = mask.getBoundingRectsForRotation(GetCurrentRotation(activity));
                    if (r.size() == 0) {
                        hingeRect = new Rect(0, 0, 0, 0);
                    } else {
                        Rect hinge = r.get(0);
                        hingeRect = hinge;
                    }
                }
                else {
                    hingeRect = null;
                }
            }
        } else {
            hingeRect = null;
        }
        return hingeRect;
    }

    public static int GetRotation() {
        return currentRotation;
    }

    /**
     * True with the display-mask feature or on a foldable; IsFoldableDevices excludes the
     * display-mask feature, so it tells the two kinds apart.
     */
    public static boolean IsDeviceSurfaceDuo(Context context) {
        return context.getPackageManager().hasSystemFeature("com.microsoft.device.display.displaymask") || IsFoldableDevices();
    }

    /**
     * Requires API 30 or later, a hinge-angle sensor and no display-mask feature; queried afresh
     * on every call through the application context.
     */
    public static boolean IsFoldableDevices() {
        boolean isSurfaceDuo = SUtils.getApplicationContext().getPackageManager().hasSystemFeature("com.microsoft.device.display.displaymask");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && ((SensorManager) SUtils.getApplicationContext().getSystemService(SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null
                && !isSurfaceDuo;
    }

    /**
     * Recomputes isLandscape on each call; true when no activity exists.
     */
    public static boolean IsFoldableLandscape() {
        if (instance != null) {
            instance.updateDisplayMetrics();
            return instance.isLandscape;
        }
        return true;
    }

    /**
     * With the hinge open (above 2): at rotation 90 or 270 landscape means width above height, and
     * at 0 or 180 it is inverted and means width at most height. With the hinge at 2 or less, only
     * rotation 90 or 270 updates it, requiring width above twice the height. An open 1840x2208
     * reading at rotation 0 counts as landscape.
     */
    void updateDisplayMetrics() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        int thisRotation = this.getWindowManager().getDefaultDisplay().getRotation();
        if (!GetAngleHingle()) { // Fold state
            if (thisRotation == Surface.ROTATION_90
                    || thisRotation == Surface.ROTATION_270) {
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                    isLandscape = true;
                } else {
                    isLandscape = false;
                }
                return;
            } else if (thisRotation == Surface.ROTATION_0
                    || thisRotation == Surface.ROTATION_180) {
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                    isLandscape = false;
                } else {
                    isLandscape = true;
                }
                return;
            }
        }
        else {
            if (thisRotation == Surface.ROTATION_90
                    || thisRotation == Surface.ROTATION_270) {
                if (displayMetrics.widthPixels > displayMetrics.heightPixels * 2) {
                    isLandscape = true;
                } else {
                    isLandscape = false;
                }
                return;
            }
        }
    }

    /**
     * Writes synchronously with commit; instance must already be set.
     */
    public static void IsRogSave(String key, int value) {
        SharedPreferences prefs = instance.getSharedPreferences("IS_ROG_PREF", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Decides where the presentation belongs and creates it. Skipped while no main surface is
     * attached, and unless a twin-view dock or a dual-screen device is present. If the selected
     * live-video route presents on the activity's own display, the default display is used and
     * isRogOne becomes false; otherwise the route's presentation display, possibly null, is used
     * and isRogOne becomes true.
     */
    private void refreshExtraScreen() {
        if (surfaceDetached)
            return;

        boolean isROG = this.rogFeatures.isROG();
        boolean onPresentationDisplay = false;
        boolean twinViewDock = isROG ? this.rogFeatures.isTwinViewDock() : false;

        if (!twinViewDock && !IsDeviceSurfaceDuo(this))
            return;

        Display size = null;
        MediaRouter.RouteInfo route = this.mediaRouter.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);

        DisplayManager displayManager = (DisplayManager) getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
        Display[] displays = displayManager.getDisplays();

        if (route != null &&
                route.getPresentationDisplay() != null &&
                instance.getWindowManager().getDefaultDisplay().getDisplayId() == route.getPresentationDisplay().getDisplayId()) {
            size = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
        } else {
            if (route != null) {
                size = route.getPresentationDisplay();
            }
            onPresentationDisplay = true;
        }

        // A presentation on a different display is torn down, and the keyboard moved back to the
        // root layout, before a new one is made.
        if (extraScreen != null &&
                extraScreen.getDisplay() != size) {
            dismissExtraScreen();
            
            AndroidUtils.ChangeVKeyboardViewGroup(this.rootLayout);
        }

        isRogOne = onPresentationDisplay;

        // Nothing is created when a presentation already exists, no display was found, or the user
        // turned it off.
        if ((extraScreen != null) ||
                size == null ||
                !extraScreenEnabled) {
            return;
        }
        extraScreen = new ExtraScreenPresentation(this, size, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        extraScreen.setOnDismissListener(extraScreenDismissListener);
        try {
            extraScreen.show();
            // Get the extraScreenShowing status
            extraScreenShowing = isExtraScreenDongle();
        } catch (WindowManager.InvalidDisplayException invalidDisplayException) {
            // A display that vanished between lookup and show leaves no presentation.
            extraScreen = null;
        }
    }

    /**
     * Native drops the surface before the window goes; callers must check that extraScreen is
     * non-null.
     */
    void dismissExtraScreen() {
        JNIBridge.NativeOnPresentationDisplayDismissed(extraScreen.getPresentationSurface().getHolder().getSurface());
        extraScreen.dismiss();
        extraScreen = null;
        extraScreenShowing = false;
        extraScreenTouchActive = false;
    }

    /**
     * Acts only for the presentation still held in extraScreen; a stale dialog, or one already
     * cleared, is ignored, so native hears of each dismissal once.
     */
    private final DialogInterface.OnDismissListener extraScreenDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (extraScreen == null ||
                    dialog != extraScreen)
                return;

            JNIBridge.NativeOnPresentationDisplayDismissed(extraScreen.getPresentationSurface().getHolder().getSurface());
            extraScreen = null;
            extraScreenShowing = false;
            extraScreenTouchActive = false;
        }
    };

    /**
     * Each forward prepares the controller before the call.
     */
    public void forwardMotion(int type, int strength) {
        this.displayController.prepare();
        this.displayController.onMotion(type, strength);
    }

    public void forwardScroll(int type, int strength, int duration) {
        this.displayController.prepare();
        this.displayController.onScroll(type, strength, duration);
    }

    public void forwardKey(int type, int strength) {
        this.displayController.prepare();
        this.displayController.onKey(type, strength);
    }

    /**
     * Skipped on spanned dual-screen layouts and on foldables, where updateOrientation sets
     * orientation. If system auto-rotate is off or val is false, the current orientation is
     * locked, with portrait codes turned into landscape ones when startsLandscape; otherwise the
     * sensor chooses within landscape, or within the user's portrait setting.
     */
    public void applyAutoRotate(boolean val) {
        if ((IsDeviceSurfaceDuo(this) && shouldUseSpanLayout()) || IsFoldableDevices())
            return;

        this.autoRotate = val;
        if ((Settings.System.getInt(getContentResolver(), "accelerometer_rotation", 0) != 1)
                || !val) {
            int rotation = getOrientationCode();
            if (startsLandscape) {
                if (rotation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }
                if (rotation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
            this.setRequestedOrientation(rotation);
        } else {
            if (startsLandscape) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            }
        }
    }

    private final int orientationLandscape = 6;
    private final int orientationPortrait = 7;
    private final int orientationReversePortrait = 8;
    private final int orientationReverseLandscape = 9;
    private final int orientationFullUser = 13;
    private final int orientationFullSensor = 14;
    private final int orientationLockedUser = 15;

    public int getDongleType() {
        return dongleType;
    }

    /**
     * Maps the display rotation to a fixed ActivityInfo orientation. A tall display at rotation 0
     * or 180, or a wide one at 90 or 270, is naturally portrait: 90 maps to LANDSCAPE, 180 to
     * REVERSE_PORTRAIT, 270 to REVERSE_LANDSCAPE and 0 to PORTRAIT. Otherwise 90 maps to PORTRAIT,
     * 180 to REVERSE_LANDSCAPE, 270 to REVERSE_PORTRAIT and 0 to LANDSCAPE. A 2340x1080 reading at
     * rotation 90 gives LANDSCAPE. Also updates currentRotation and lastRotation.
     */
    public int getOrientationCode() {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        currentRotation = rotation;

        if (currentRotation != lastRotation) {
            lastRotation = currentRotation;
        }

        DisplayMetrics m = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(m);

        int wReal = m.widthPixels;
        int hReal = m.heightPixels;

        if (((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && hReal > wReal)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && wReal > hReal)) {
            switch (rotation) {
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_90:
                    return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                case Surface.ROTATION_180:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                case Surface.ROTATION_270:
                    return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                default:
                    return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        }
    }

    public static boolean assetPacksAdded = false;

    /**
     * Registers the five high-quality packs, refreshes their state, then repeats the device setup
     * from onCreate; called once through onUpdate.
     */
    public void loadAssetPacks() {
        AssetsManagerPlugin.AddAssetPack(assetPackHighSlow0);
        AssetsManagerPlugin.AddAssetPack(assetPackHighSlow1);
        AssetsManagerPlugin.AddAssetPack(assetPackHighSlow2);
        AssetsManagerPlugin.AddAssetPack(assetPackHighSlow3);
        AssetsManagerPlugin.AddAssetPack(assetPackHighSlow4);

        AssetsManagerPlugin.refreshAssetPackState();

        boolean isOnePlus6T = Device.getPhoneModel().equals("ONEPLUS+A6003");
        if (isOnePlus6T) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }

        OLPJNIUtils.SetActivity(this);
        JNIBridge.NativeSetActivity(this);
        rogFeatures = new RogFeatureManager(this);
        if (rogFeatures.isROG()) {
            rogEnabled = 1;
            if (rogFeatures.isROGI()) {
                rogVersion = 1;
            }
            if (rogFeatures.isROGII()) {
                rogVersion = 2;
            }
            if (rogFeatures.isROGIII()) {
                rogVersion = 3;
            }
        }

        IsRogSave("IS_ROG", rogEnabled);
        IsRogSave("IS_ROG_VER", rogVersion);
    }

    /**
     * Runs loadAssetPacks on the first call that finds an activity; later calls do nothing.
     */
    public static void onUpdate() {
        if (assetPacksAdded == false && instance != null) {
            instance.loadAssetPacks();
            assetPacksAdded = true;
        }
    }

    /**
     * Milliseconds since the epoch of the last RetryDownloadPack call, 0 before any.
     */
    public static long lastRetryTime = 0;

    public static String assetPackHighSlow0 = "assetPack_HighSlow0";
    public static String assetPackHighSlow1 = "assetPack_HighSlow1";
    public static String assetPackHighSlow2 = "assetPack_HighSlow2";
    public static String assetPackHighSlow3 = "assetPack_HighSlow3";
    public static String assetPackHighSlow4 = "assetPack_HighSlow4";

    /**
     * Set by the static initializer when the class loads; a Throwable from Vivox_init clears it,
     * while the boolean that Vivox_init returns is not consulted.
     */
    private static boolean vivoxInitialized;

    static {
        try {
            Vivox_init();
            vivoxInitialized = true;
        } catch (Throwable e) {
            vivoxInitialized = false;
        }
    }

    /**
     * Logs a load failure in the background, naming the last folder of the native library path and
     * the first supported ABI: a path ending in arm64 on arm64-v8a gives "Can't Load MC5[arm64] on
     * arm64-v8a".
     */
    private void reportLoadFailure() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> artifactInfo = new ArrayList<>();
                String arch = Build.SUPPORTED_ABIS[0];
                String[] nativeLibPath = getApplicationInfo().nativeLibraryDir.split("/");
                String libArch = nativeLibPath[nativeLibPath.length - 1];
                artifactInfo.add(libArch);
                String artifactName = "Can't Load MC5" + artifactInfo;
                String errMessage = artifactName + " on " + arch;
                CrashlyticsUtils.LogException(errMessage);
            }
        });
        thread.start();
    }

    private static boolean Vivox_init() {
        return JniHelpers.init(SUtils.getApplicationContext(), null, new String[]{"MC5"});
    }

    public boolean isExtraTouchActive() {
        return extraScreenTouchActive;
    }

    public boolean isExtraScreenShowing() {
        return extraScreenShowing;
    }

    /**
     * Runs on the UI thread; an unchanged value does nothing, otherwise the presentation is shown
     * or dismissed and the choice persisted.
     */
    public void setExtraScreenEnabled(boolean enable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (extraScreenEnabled == enable)
                    return;

                extraScreenEnabled = enable;

                if (enable) {
                    refreshExtraScreen();
                } else {
                    if (extraScreen != null) {
                        dismissExtraScreen();
                    }
                }

                SUtils.setPreference(extraScreenEnabledKey, extraScreenEnabled, extraScreenPrefsName);
            }
        });
    }

    /**
     * Switches which window's touches reach the game; see onTouchEvent here and in the
     * presentation.
     */
    public void setExtraTouchActive(boolean enable) {
        extraScreenTouchActive = enable;
    }

    /**
     * While no main surface is attached, the refresh is deferred to surfaceChanged.
     */
    public void setDongleType(int type) {
        dongleType = type;

        if (this.surfaceDetached) {
            extraScreenPending = true;
            return;
        }

        refreshExtraScreen();
    }

    public boolean isExtraScreenDongle() {
        String type = ReadSystemProp("sys.asus.dongletype");
        boolean dongleI = type.isEmpty()
                ? dongleType == 7 || (extraScreen != null && extraScreen.getDisplay().toString().contains("station"))
                : type.equals("2");
        boolean dongleII = type.isEmpty() ? false : type.equals("3");

        boolean isTwinView = this.rogFeatures.isROG() ? this.rogFeatures.isTwinViewDock() : false;
        boolean isDesktop = this.rogFeatures.isROG() ? this.rogFeatures.isDesktopDock() : false;

        // Decides whether the presentation sits on a recognised dock; false with no presentation.
        // When isRogOne, a twin-view dock counts if isROGI; otherwise a desktop dock counts, and
        // so does a twin-view dock when isROGII or isROGIII.
        if (extraScreen == null)
            return false;

        if (isRogOne) {
            AndroidUtils.GetDeviceModel().contains("I001D");
            boolean isROGI = this.rogFeatures.isROGI();
            if (isTwinView && isROGI)
                return true;
        } else {
            AndroidUtils.GetDeviceModel().contains("I001D");
            boolean isROGII = this.rogFeatures.isROGII() || this.rogFeatures.isROGIII();
            if (isDesktop) {
                return true;
            }
            if (isTwinView && isROGII)
                return true;
        }
        return false;
    }

    /**
     * Resets before each new effect; ignored when the light feature is absent.
     */
    public void setLightEffect(int mode, int color1, int color2, int speed, int brightness) {
        if (hasLightFeature) {
            lightController.reset();
            lightController.setEffect(mode, color1, color2, speed, brightness);
        }
    }

    public void resetLightController() {
        if (hasLightFeature)
            lightController.reset();
    }

    /**
     * Moves the keep-screen-on change onto the UI thread.
     */
    public void setKeepScreenOnAsync(final boolean keepScreenOn) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setSurfaceKeepScreenOn(keepScreenOn);
            }
        });
    }

    /**
     * Preference file and key for the presentation toggle.
     */
    private final String extraScreenPrefsName = "EXTRA_SCREEN_SETTINGS_SHARED_PREFS";
    private final String extraScreenEnabledKey = "EXTRA_SCREEN_ENABLED";
    /**
     * Set by onConfigurationChanged and cleared by surfaceChanged once a resize is sent.
     */
    static boolean resizePending = false;
    /**
     * On devices with the ARC device-management feature, the first surface attach skips the native
     * resize and later attaches send it.
     */
    static boolean firstArcSurface = true;

    public boolean isGameRunning() {
        return gameRunning;
    }

    /**
     * Also refreshes appSpanned. True when span mode is on, the app spans, the screen is not wide,
     * and the device is not a foldable in multi-window mode.
     */
    public boolean shouldUseSpanLayout() {
        appSpanned = IsAppSpanned(this);
        return spanModeEnabled && appSpanned && (!IsFoldableDevices() || !isInMultiWindowMode()) && !isWideScreen();
    }

    public boolean isDualLayout() {
        return this.isDualLayout;
    }

    /**
     * Dual-screen only. Foldables spanned in rotation 90 or 270 with tracking on follow the
     * landscape lock: a landscape posture gives sensor-landscape when locked or unspecified (−1)
     * when not, and a portrait posture gives portrait when locked. Otherwise a closed hinge, a
     * wide screen or multi-window forces sensor-landscape, and anything else is unspecified.
     * Non-foldables get unspecified while spanned and sensor-landscape otherwise. Foldables
     * re-request on every call, others only on change.
     */
    public void updateOrientation() {
        if (IsDeviceSurfaceDuo(this)) {
            int thisRotation = getWindowManager().getDefaultDisplay().getRotation();
            updateDisplayMetrics();
            int requiredOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            int foldOrientation;
            if (IsFoldableDevices() && hingeAngle > 2 && shouldUseSpanLayout() && foldTrackingActive
                    && (thisRotation == Surface.ROTATION_90
                    || thisRotation == Surface.ROTATION_270)) {
                if (IsFoldableLandscape()) {
                    foldOrientation = landscapeLock ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : -1;
                } else if (!IsFoldableLandscape() && landscapeLock) {
                    foldOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    foldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
            } else if (hingeAngle < 2 || isWideScreen() || isInMultiWindowMode()) {
                foldOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                foldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
            if (shouldUseSpanLayout()) {
                requiredOrientation = !IsFoldableDevices() ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : foldOrientation;
            } else if (IsFoldableDevices()) {
                requiredOrientation = foldOrientation;
            }
            if (currentOrientation != requiredOrientation || IsFoldableDevices()) {
                currentOrientation = requiredOrientation;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setRequestedOrientation(MainActivity.this.currentOrientation);
                    }
                });
            }
        }
    }

    /**
     * Long side over short side of the real display above 2, with a nonzero hinge reading:
     * 2520x1080 gives 2.33.
     */
    public boolean isWideScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        getWindowManager().getDefaultDisplay().getRotation();

        int w = dm.widthPixels;
        int h = dm.heightPixels;

        if (h > w) {
            int temp = w;
            w = h;
            h = temp;
        }

        float ar = ((float) w) / ((float) h);

        if (ar > 2.0f && hingeAngle > 0) {
            return true;
        }

        return false;
    }

    /**
     * Game-side resolution used as the reference for touch scaling.
     */
    public void setScreenSize(int width, int height) {
        this.screenRect = new Rect(0, 0, width, height);
    }

    /**
     * Foldable only. Enabling with a known previous mode reports the stored FOLD_STATE (−1 if
     * none), the stored time plus the seconds since the stamp, and the current mode, resets the
     * stored time, and lays out again 200 ms later; disabling sets foldStatePending.
     */
    public void setFoldTrackingActive(boolean active) {
        if (IsFoldableDevices()) {
            foldTrackingActive = active;
            initFoldMode();
            long timePlayed = getSecondPlayed();
            computeFoldMode();
            if (!foldTrackingActive) {
                foldStatePending = true;
            }
            if (lastFoldMode != null && foldTrackingActive) {
                JNIBridge.NativeTriggerFold(AndroidUtils.GetPreferenceInt("FOLD_STATE", "FOLD_TRACKING_PREF", -1),
                        (int) (timePlayed + AndroidUtils.GetPreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0)),
                        currentFoldMode.ordinal());
                AndroidUtils.SavePreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0);
                lastFoldMode = currentFoldMode;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.this.updateLayout(true);
                        foldStatePending = true;
                        if (instance != null) {
                            MainActivity.this.wasSpanned = IsAppSpanned(instance);
                        }
                    }
                }, 200);
            }
        }
    }

    /**
     * Foldable only; the orientation is requested again at once.
     */
    public void setLandscapeLock(boolean lock) {
        if (!IsFoldableDevices()) {
            return;
        }
        landscapeLock = lock;
        updateOrientation();
    }

    /**
     * Dual-screen only. Updates the prompt and orientation now, then on the UI thread records the
     * spanned state and replays the configuration on foldables before a forced layout.
     */
    public void setSpanMode(boolean enabled, boolean alt) {
        if (!IsDeviceSurfaceDuo(this)) {
            return;
        }
        spanModeEnabled = enabled;
        spanModeAlt = alt;
        updateDuoAlert();
        updateOrientation();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (IsFoldableDevices()) {
                    if (instance != null) {
                        MainActivity.this.wasSpanned = IsAppSpanned(instance);
                    }
                    MainActivity.this.refreshConfiguration();
                }
                MainActivity.this.updateLayout(true);
            }
        });
    }

    /**
     * A showing prompt is rebuilt so its text follows the new language.
     */
    public void setGameLanguage(String lang) {
        languageCode = lang;
        SUtils.setPreference("GAMELANG", lang, "MSDUO_GAMELANG_PREF");
        if (this.surfaceDuoAlertDialog != null && this.surfaceDuoAlertDialog.isShowing()) {
            this.surfaceDuoAlertDialog.dismiss();
            this.surfaceDuoAlertDialog = null;
            updateDuoAlert();
        }
    }

    /**
     * Banks fold time as onStop does, then finishes and calls relaunchOrKill on the UI thread;
     * finished decides whether a relaunch is scheduled first.
     */
    public void exitGame(boolean finished) {
        this.relaunchRequested = finished;
        if (IsFoldableDevices() && foldTrackingActive && lastFoldMode != null) {
            initFoldMode();
            long totalTimeInFold = getSecondPlayed();
            final int savedFoldTime = AndroidUtils.GetPreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0);
            totalTimeInFold += savedFoldTime;
            computeFoldMode();
            SharedPreferences.Editor prefs = getApplicationContext().getSharedPreferences("FOLD_TRACKING_PREF", Context.MODE_PRIVATE).edit();
            prefs.putInt("FOLD_STATE", currentFoldMode.ordinal());
            prefs.putInt("FOLD_TIME", (int) totalTimeInFold);
            prefs.commit();
            lastFoldMode = currentFoldMode;
        }
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
                relaunchOrKill();
            }
        });
    }

    /**
     * Space-separated process names with a trailing space; empty when the service is unavailable.
     */
    public String getRunningProcessNames() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        String names = "";
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();
                names += info.processName;
                names += " ";
            }
        }
        return names;
    }

    /**
     * On foldables with no folding feature, spanned means a hinge above 2; at 2 or less it is
     * never spanned; in alternate span mode HALF_OPENED counts, or hingeSpanFlag with 31 to 129
     * degrees; otherwise HALF_OPENED or FLAT counts. On other devices the app is spanned when the
     * hinge meets the window rect with right and bottom halved: 2784x1800 halves to
     * (0,0,1392,900), which a hinge at x 1350 to 1434 meets. intersect also shrinks the hinge rect
     * to the overlap.
     */
    public static boolean IsAppSpanned(Activity activity) {
        if (IsFoldableDevices()) {
            if (foldingFeature == null) {
                return hingeAngle > 2;
            }
            if (hingeAngle <= 2)
                return false;
            if (spanModeAlt) {
                if (foldingFeature.getState() == FoldingFeature.State.HALF_OPENED) {
                    return true;
                }
                if (hingeSpanFlag && hingeAngle > 30 && hingeAngle < 130) {
                    return true;
                }
                return false;
            }
            else {
                return foldingFeature.getState() == FoldingFeature.State.HALF_OPENED
                        || foldingFeature.getState() == FoldingFeature.State.FLAT;
            }
        }
        Rect hinge = GetHinge(activity);
        Rect windowRect = GetWindowRect(activity);
        windowRect.right /= 2;
        windowRect.bottom /= 2;
        if (hinge != null && windowRect.width() > 0 && windowRect.height() > 0) {
            return hinge.intersect(windowRect);
        }
        return false;
    }

    /**
     * Long and short sides of the last surface native received; surfaceChanged sends a pending
     * resize only when both differ.
     */
    static int lastLongSide = 0;
    static int lastShortSide = 0;

    /**
     * Display rotation recorded by getOrientationCode; −1 until it runs.
     */
    public static int currentRotation = -1;
    public static int lastRotation = -1;

    /**
     * Hands the surface to native only on the first change after a detach while the game runs;
     * later size changes of the same surface are not forwarded here. Afterwards a deferred
     * presentation refresh runs if one is waiting.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        if (gameRunning && this.surfaceDetached) {
            this.surfaceDetached = false;
            JNIBridge.NativeSurfaceChanged(surfaceHolder.getSurface(), width, height);

            boolean isChromebook = getActivityContext().getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
            if (isChromebook) {
                if (!firstArcSurface)
                    JNIBridge.NativeResizeScreen(false);
                firstArcSurface = false;
            }

            int longSide = width > height ? width : height;
            int shortSide = width >= height ? height : width;

            // A pending resize fires only when both sides changed: 2340x1080 after 1080x2340 sorts
            // to the same sides and sends nothing.
            if (resizePending && longSide != lastLongSide && shortSide != lastShortSide) {
                JNIBridge.NativeResizeScreen(true);
                resizePending = false;
            }

            lastLongSide = longSide;
            lastShortSide = shortSide;
        }

        if (extraScreenEnabled && extraScreenPending) {
            extraScreenPending = false;
            refreshExtraScreen();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (!gameRunning) return;
        // Native is told there is no surface; the next surfaceChanged hands one over again.
        this.surfaceDetached = true;
        JNIBridge.NativeSurfaceChanged(null, 0, 0);
    }

    /**
     * Top surface in spanned layouts: it swallows its own touches and, like the presentation,
     * gives native its surface as the extra surface once per creation.
     */
    private static final class SecondarySurfaceView extends SurfaceView implements SurfaceHolder.Callback2 {
        private MainActivity activity = null;
        private boolean needsFirstSurface = true;

        public SecondarySurfaceView(Context context) {
            super(context);
        }

        public void attachActivity(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (activity.isGameRunning() && this.needsFirstSurface) {
                JNIBridge.NativeExtraSurfaceChanged(holder.getSurface());
                this.needsFirstSurface = false;
            }
        }

        @Override
        public void surfaceRedrawNeeded(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (!activity.isGameRunning()) return;
            JNIBridge.NativeExtraSurfaceDestroyed(holder.getSurface());
            this.needsFirstSurface = true;
        }
    }

    /**
     * Created in onCreate and again by loadAssetPacks; refreshExtraScreen, isExtraScreenDongle and
     * applyRogFpsLimit read it.
     */
    RogFeatureManager rogFeatures;
}
