package com.solsatra.android.ANMP.GloftM5HM;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Presentation;
import android.content.ContentResolver;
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

import androidx.core.content.ContextCompat;
import androidx.core.util.Consumer;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;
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
import com.solsatra.olplatform.OLPJNIUtils;
import com.solsatra.popupslib.PopUpsBridgeClass;
import com.solsatra.popupslib.PopUpsManager;
import com.microsoft.device.display.DisplayMask;
import com.microsoft.device.dualscreen.ScreenInfo;
import com.microsoft.device.dualscreen.ScreenInfoListener;
import com.microsoft.device.dualscreen.ScreenManagerProvider;
import com.vivox.sdk.JniHelpers;

import core.InputHandler;
import core.LifecycleHandler;
import controller.DisplayController;
import light.LightController;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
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

/**
 * Serves as the SurfaceHolder callback of the main game surface, and as a ScreenInfoListener that
 * onResume registers and onPause removes on devices where IsDeviceSurfaceDuo is true.
 */
public class MainActivityMSDuo extends MainActivity implements SurfaceHolder.Callback, ScreenInfoListener
{
    /**
     * Set true in onResume and false in onPause and moveToBackground; IsActivityVisible also
     * requires instance2 to be non-null, so it reads false before the first onCreate finishes.
     */
    private static boolean activityVisible2;
    /**
     * Set by onCreate when this instance finishes itself as a second launch; onDestroy then
     * returns early so nativeRunning is left alone for the instance that is still live.
     */
    private static boolean duplicateLaunch;
    /**
     * Stays 0 unless rogManager.isROG() is true, in which case it becomes 1; onCreate and
     * loadAssetPacks both save it to IS_ROG_PREF under IS_ROG.
     */
    public static int isRog;
    /**
     * Filled by three independent checks in order I, II, III, so if more than one reports true the
     * last one wins, for example isROGII and isROGIII both true gives 3.
     */
    public static int rogVersion2;
    /**
     * Refreshed from NativeASTCDetect on every onResume once the native library loaded.
     */
    public static boolean astcSupported2;
    private static boolean highQualityTexture2;
    public static MainActivityMSDuo instance2;
    /**
     * Holds the result of PopUpsBridgeClass.InitPopUps; initViews and onResume both redo the
     * bridge setup while it is still false.
     */
    private static boolean popUpsInitialized2;
    /**
     * Both receivers and dockReceiver2 are created in onCreate only when nativeLoaded is true,
     * registered in onResume and unregistered in onPause.
     */
    private static UtilsNetworkStateReceiver networkReceiver2;
    private static UtilsBatteryStateReceiver batteryReceiver2;
    /**
     * Last display feature seen by layoutConsumer; null until the first layout report, and read by
     * IsAppSpanned, GetHinge, computeFoldMode and initFoldMode.
     */
    private static FoldingFeature foldingFeature2;
    private static AssetsManagerPlugin assetsManager2;
    /**
     * The Presentation on the secondary display, or null when none is shown; refreshExtraScreen
     * creates it, and the dismiss listener, dismissExtraScreen and onStop clear it together with
     * extraScreenActive and extraTouchActive.
     */
    private static ExtraScreenPresentation extraScreen2;
    private static DockEventReceiver dockReceiver2;
    /**
     * True only when Vivox_init completed without throwing during class initialisation; its
     * boolean return value is not consulted. Most native calls, receivers and views depend on it.
     */
    private static boolean nativeLoaded;
    /**
     * Makes onUpdate run loadAssetPacks only once per process; it stays false if instance2 was
     * null at the time so a later call can retry.
     */
    public static boolean updated;
    public static long lastRetryTime2;
    /**
     * Names registered with AssetsManagerPlugin by loadAssetPacks, in order 0 to 4.
     */
    public static String assetPackHigh0;
    public static String assetPackHigh1;
    public static String assetPackHigh2;
    public static String assetPackHigh3;
    public static String assetPackHigh4;
    /**
     * Set at the start of onConfigurationChanged; surfaceChanged uses it to issue one
     * NativeResizeScreen(true) when the surface size really changed and then clears it.
     */
    static boolean configChanged;
    /**
     * Lets surfaceChanged skip NativeResizeScreen(false) the first time a surface arrives on
     * devices with the org.chromium.arc.device_management feature.
     */
    static boolean firstArcSurface;
    /**
     * surfaceWidth holds the long side and surfaceHeight the short side of the last surface or
     * visible area, regardless of orientation.
     */
    static int surfaceWidth;
    static int surfaceHeight;
    /**
     * Both start at -1; getOrientationCode overwrites them with a Surface.ROTATION_* value.
     */
    public static int lastRotation2;
    public static int currentRotation2;
    /**
     * Stays NOT_FOUND until CheckDataUsing reads a HIGH or LOW line from the dtype file.
     */
    public static String dataType;
    /**
     * True when refreshExtraScreen picked a display other than the activity's own;
     * isExtraScreenDongle uses it to choose which dock rule applies.
     */
    private static boolean externalDisplay;
    /**
     * User setting for the secondary-display presentation, loaded from EXTRA_SCREEN_ENABLED with
     * default true and written back by setExtraScreenEnabled.
     */
    private static boolean extraScreenEnabled2;
    /**
     * Set from isExtraScreenDongle right after a presentation is shown; together with
     * extraTouchActive it decides whether the activity or the presentation forwards touches to
     * native code.
     */
    private static boolean extraScreenActive;
    private static boolean extraTouchActive;
    /**
     * Set by setDongleType while no surface is attached; surfaceChanged consumes it and calls
     * refreshExtraScreen once.
     */
    private static boolean pendingExtraScreen;
    /**
     * Last value passed to setDongleType; isExtraScreenDongle treats the value 7 differently from
     * the others.
     */
    private static int displayType;
    private static String getpropPath2;
    /**
     * spanEnabled and spanFlag come from setSpanMode; spanFlag switches IsAppSpanned on foldables
     * to the stricter half-open rule.
     */
    public static boolean spanEnabled;
    public static boolean spanFlag;
    /**
     * Cached result of the latest IsAppSpanned call made by shouldUseSpanLayout, updateDuoAlert or
     * the global layout listener.
     */
    public static boolean appSpanned2;
    /**
     * -1 until onCreate stores 1 or 0; updateLayout applies its status-bar compensation only when
     * this is 0.
     */
    public static int initialSpanned;
    /**
     * Whole degrees from the hinge sensor, truncated from the float reading; stays 0 until a
     * sensor event arrives, which makes IsAppSpanned, isWideScreen and the fold checks treat the
     * device as not open.
     */
    public static int hingeAngle2;
    /**
     * Only the listener for display-mask devices writes this: true for angles up to 200, false
     * above.
     */
    public static boolean hingeOpen;
    /**
     * Upper-case language code chosen by the game; the empty string means the alert text falls
     * back to the device locale.
     */
    public static String gameLanguage;
    /**
     * Last hinge rectangle computed by GetHinge; on foldables it is kept when no folding feature
     * is known, so it can outlive the feature that produced it.
     */
    public static Rect hingeRect2;
    /**
     * Fold tracking switch set by setFoldTrackingActive; it gates posture reporting, fold-specific
     * layouts and several keyboard and popup calls.
     */
    static boolean foldModeEnabled;
    static boolean foldLandscape;
    /**
     * Becomes true once setFoldTrackingActive has run its setup; updateDuoAlert on foldables keeps
     * the alert hidden before that.
     */
    static boolean foldReady;
    /**
     * Only ever set to true, by the foldable hinge listener once the angle passes through 21–69 or
     * 111–159 degrees; IsAppSpanned with spanFlag needs it.
     */
    static boolean foldHalfSeen;
    /**
     * Start of the current timing window used by getSecondPlayed; null until the first call.
     */
    static Date playStartDate;
    /**
     * False until onActivityResult gets a successful installer result; input, lifecycle forwarding
     * and surface handoff to native code all wait for it.
     */
    private boolean nativeRunning;
    /**
     * Created in onCreate only when nativeLoaded is true, and again in loadAssetPacks;
     * refreshExtraScreen, applyRogFpsLimit and isExtraScreenDongle call it without a null check,
     * so they rely on that.
     */
    RogFeatureManager rogManager;
    /**
     * Exists only on foldables; onStart, onResume and onPause add and remove layoutConsumer
     * through it.
     */
    private WindowInfoTrackerCallbackAdapter windowInfoAdapter2;
    private boolean playServicesAvailable;
    private MediaRouter mediaRouter2;
    private PowerManager.OnThermalStatusChangedListener thermalListener2;
    private SensorManager sensorManager2;
    /**
     * On foldables the sensor is TYPE_HINGE_ANGLE; on other devices it is the last sensor whose
     * name contains Hinge Angle, or null when there is none.
     */
    private Sensor hingeSensor2;
    private SensorEventListener hingeListener;
    /**
     * Last useSensor value passed to applyAutoRotate; onWindowFocusChanged re-applies
     * auto-rotation only while it is true.
     */
    private boolean autoRotate;
    /**
     * Copied from exitGame's argument; restartGame relaunches the app only when it is true and
     * kills the process either way.
     */
    private boolean restartRequested;
    public boolean unusedFlag;
    private RelativeLayout rootLayout2;
    private SurfaceView gameSurfaceView;
    private InputHandler inputController;
    private LifecycleHandler lifecycleHelper;
    /**
     * Records that native code consumed a BACK key down, so onKeyUp forwards only the matching
     * BACK up and returns false for a stray one.
     */
    private boolean backKeyDown;
    /**
     * Computed in onCreate after swapping so width is the larger side, so it is true for every
     * display that is not exactly square.
     */
    boolean isLandscapeDevice;
    /**
     * Last FPSGFX preference read by applyRogFpsLimit; 60 until then.
     */
    int fpsTarget;
    private DisplayController displayController;
    private final String dualVibratorPackage;
    private boolean dualVibratorFeature;
    private final String legionLightPackage;
    private LightController legionLight;
    private boolean legionLightFeature;
    public Intent launchIntent;
    public boolean launchIntentPending;
    private boolean paused;
    /**
     * True whenever native code holds no main surface; surfaceChanged hands one over and clears
     * it, surfaceDestroyed sets it again.
     */
    private boolean surfaceDetached;
    private final int timeoutMillis;
    TimerTask hideTimer;
    private final int orientationSensorLandscape;
    private final int orientationSensorPortrait;
    private final int orientationReverseLandscape;
    private final int orientationReversePortrait;
    private final int orientationFullSensor;
    private final int orientationFullUser;
    private final int orientationLockedUser;
    /**
     * These two literals match the preference file and key that onCreate reads and
     * setExtraScreenEnabled writes.
     */
    private final String extraScreenPrefsName;
    private final String extraScreenEnabledKey;
    /**
     * Registered for live-video routes in onResume and removed in onPause; every route event
     * funnels into refreshExtraScreen, which re-derives the target display from scratch.
     */
    private final MediaRouter.SimpleCallback routeCallback;
    /**
     * Clears presentation state when the shown Presentation goes away through its own dismissal.
     */
    private final DialogInterface.OnDismissListener extraScreenDismissListener;
    public AlertDialog alertDialog;
    /**
     * The non-cancelable alert built by updateDuoAlert; null when not built, and dismissed and
     * nulled whenever the layout no longer calls for it.
     */
    public AlertDialog landscapeAlert;
    /**
     * Created only when IsDeviceSurfaceDuo is true; updateLayout hides and sizes it, so that
     * method depends on it being present.
     */
    public ExtraSurfaceView extraSurfaceView;
    /**
     * Last orientation requested by updateOrientation; starts equal to its default so a matching
     * first answer on non-foldables requests nothing.
     */
    public int targetOrientation;
    /**
     * Written by updateDisplayMetrics; IsFoldableLandscape returns it.
     */
    public boolean landscapeFlag;
    public int displayRotation;
    /**
     * Turns on the remapping in setupTouchListener; updateLayout sets it.
     */
    public boolean touchRemapEnabled;
    /**
     * Game resolution from setScreenSize; empty until then, which disables touch remapping and the
     * letterbox filter.
     */
    public Rect gameRect;
    /**
     * Part of the window that shows the game, set by updateLayout: the whole window, the lower
     * half when split, or a cropped band when letterboxed.
     */
    public Rect visibleRect;
    /**
     * Spanned state recorded by setSpanMode, setFoldTrackingActive and onPause; onPause compares
     * it with the current state to decide whether to pause the lifecycle handler.
     */
    boolean wasSpanned;
    /**
     * True while updateLayout shrinks the root to a centered band; touch handling then uses
     * visibleRect and drops touches outside the band.
     */
    boolean letterboxed;
    /**
     * Snapshot that layoutConsumer compares against so it only rebuilds the layout when rotation,
     * fold state or spanning actually changed.
     */
    int lastFoldRotation;
    boolean lastSpanned;
    FoldingFeature.State lastFoldState;
    private final Consumer<WindowLayoutInfo> layoutConsumer;
    TRACKING_FOLD_MODE currentFoldMode;
    TRACKING_FOLD_MODE previousFoldMode;
    TRACKING_FOLD_MODE tutorialFoldMode;
    
    static {
        // Both flags start true before any instance exists; IsActivityVisible still reads false
        // until instance2 is set.
        MainActivityMSDuo.activityVisible2 = true;
        MainActivityMSDuo.highQualityTexture2 = true;
        // Runs while the class is being initialised; any Throwable, including linkage errors, is
        // caught and leaves nativeLoaded false, so onCreate skips the game views and calls
        // CustomPopup.ShowUnofficialWarn and reportLoadFailure instead.
        try {
            Vivox_init();
            MainActivityMSDuo.nativeLoaded = true;
        }
        catch (Throwable t) {
            MainActivityMSDuo.nativeLoaded = false;
        }
        MainActivityMSDuo.updated = false;
        MainActivityMSDuo.lastRetryTime2 = 0L;
        MainActivityMSDuo.assetPackHigh0 = "assetPack_HighSlow0";
        MainActivityMSDuo.assetPackHigh1 = "assetPack_HighSlow1";
        MainActivityMSDuo.assetPackHigh2 = "assetPack_HighSlow2";
        MainActivityMSDuo.assetPackHigh3 = "assetPack_HighSlow3";
        MainActivityMSDuo.assetPackHigh4 = "assetPack_HighSlow4";
        MainActivityMSDuo.configChanged = false;
        MainActivityMSDuo.firstArcSurface = true;
        MainActivityMSDuo.surfaceWidth = 0;
        MainActivityMSDuo.surfaceHeight = 0;
        // -1 means no rotation has been read yet.
        MainActivityMSDuo.lastRotation2 = -1;
        MainActivityMSDuo.currentRotation2 = -1;
        MainActivityMSDuo.dataType = "NOT_FOUND";
        MainActivityMSDuo.externalDisplay = true;
        MainActivityMSDuo.extraScreenEnabled2 = true;
        MainActivityMSDuo.extraScreenActive = false;
        MainActivityMSDuo.extraTouchActive = false;
        MainActivityMSDuo.pendingExtraScreen = false;
        MainActivityMSDuo.displayType = 0;
        MainActivityMSDuo.getpropPath2 = "/system/bin/getprop";
        MainActivityMSDuo.spanEnabled = false;
        MainActivityMSDuo.spanFlag = false;
        MainActivityMSDuo.appSpanned2 = false;
        MainActivityMSDuo.initialSpanned = -1;
        MainActivityMSDuo.hingeAngle2 = 0;
        MainActivityMSDuo.hingeOpen = true;
        MainActivityMSDuo.gameLanguage = "";
        MainActivityMSDuo.hingeRect2 = null;
        MainActivityMSDuo.foldModeEnabled = false;
        MainActivityMSDuo.foldLandscape = false;
        MainActivityMSDuo.foldReady = false;
        MainActivityMSDuo.foldHalfSeen = false;
        MainActivityMSDuo.playStartDate = null;
    }
    
    /**
     * Sets per-instance defaults only; services and views are obtained later in onCreate, when the
     * activity has a usable context.
     */
    public MainActivityMSDuo() {
        this.autoRotate = true;
        this.restartRequested = false;
        this.unusedFlag = false;
        this.rootLayout2 = null;
        this.gameSurfaceView = null;
        this.inputController = new InputHandler();
        this.lifecycleHelper = null;
        this.backKeyDown = false;
        this.isLandscapeDevice = false;
        this.cutoutHelper = null;
        this.fpsTarget = 60;
        this.displayController = null;
        this.dualVibratorPackage = "com.zui.dual.vibrator";
        this.dualVibratorFeature = false;
        this.legionLightPackage = "com.zui.legion.light";
        this.legionLight = null;
        this.legionLightFeature = false;
        this.launchIntent = null;
        this.launchIntentPending = false;
        this.paused = false;
        // Starts detached, so refreshExtraScreen does nothing and setDongleType only queues a
        // request until a surface reaches native.
        this.surfaceDetached = true;
        this.timeoutMillis = 5000;
        this.hideTimer = new TimerTask() {
            private void onHide() {
            }
            
            @Override
            public void run() {
                this.onHide();
            }
        };
        this.orientationSensorLandscape = 6;
        this.orientationSensorPortrait = 7;
        this.orientationReverseLandscape = 8;
        this.orientationReversePortrait = 9;
        this.orientationFullSensor = 13;
        this.orientationFullUser = 14;
        this.orientationLockedUser = 15;
        this.extraScreenPrefsName = "EXTRA_SCREEN_SETTINGS_SHARED_PREFS";
        this.extraScreenEnabledKey = "EXTRA_SCREEN_ENABLED";
        // The callbacks ignore their arguments because refreshExtraScreen reads the selected route
        // itself.
        this.routeCallback = new MediaRouter.SimpleCallback() {
            @Override
            public void onRoutePresentationDisplayChanged(final MediaRouter mediaRouter, final MediaRouter.RouteInfo routeInfo) {
                MainActivityMSDuo.this.refreshExtraScreen();
            }
            
            @Override
            public void onRouteSelected(final MediaRouter mediaRouter, final int type, final MediaRouter.RouteInfo routeInfo) {
                MainActivityMSDuo.this.refreshExtraScreen();
            }
            
            @Override
            public void onRouteUnselected(final MediaRouter mediaRouter, final int type, final MediaRouter.RouteInfo routeInfo) {
                MainActivityMSDuo.this.refreshExtraScreen();
            }
        };
        this.extraScreenDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialogInterface) {
                // The identity check keeps a late dismissal of an older Presentation from clearing
                // state that now belongs to a newer one.
                if (MainActivityMSDuo.extraScreen2 != null && dialogInterface == MainActivityMSDuo.extraScreen2) {
                    // Native code is told which surface is going away before the references are
                    // dropped; clearing both flags makes onTouchEvent in the activity feed touches
                    // to the game again.
                    JNIBridge.NativeOnPresentationDisplayDismissed(MainActivityMSDuo.extraScreen2.getSurfaceView().getHolder().getSurface());
                    MainActivityMSDuo.extraScreen2 = null;
                    MainActivityMSDuo.extraScreenActive = false;
                    MainActivityMSDuo.extraTouchActive = false;
                }
            }
        };
        this.alertDialog = null;
        this.landscapeAlert = null;
        this.extraSurfaceView = null;
        // Matches the default that updateOrientation computes first.
        this.targetOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        this.landscapeFlag = false;
        this.displayRotation = -1;
        this.touchRemapEnabled = false;
        this.gameRect = new Rect();
        this.visibleRect = new Rect();
        this.wasSpanned = false;
        this.letterboxed = false;
        this.lastFoldRotation = -1;
        this.lastSpanned = false;
        // FLAT is the starting snapshot, so a first HALF_OPENED report counts as a change.
        this.lastFoldState = FoldingFeature.State.FLAT;
        // Reacts to fold and hinge changes reported by the window manager
        this.layoutConsumer = (Consumer<WindowLayoutInfo>) info -> {
            // Each display feature is cast to FoldingFeature and the last one in the list wins; an
            // empty list leaves the previous value in place.
            for (final DisplayFeature feature : info.getDisplayFeatures()) {
                MainActivityMSDuo.foldingFeature2 = (FoldingFeature) feature;
            }
            // Orientation is re-evaluated on every layout report, even when the rebuild below is
            // skipped.
            this.updateOrientation();
            final int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
            final FoldingFeature feature = MainActivityMSDuo.foldingFeature2;
            // Because && binds tighter than ||, the rebuild runs when a feature exists and either
            // the rotation changed, or the fold state changed while fold mode is on and spanning
            // is off or spanFlag is set, or fold mode and spanning are on and the spanned state
            // flipped. For example, rotating from ROTATION_0 to ROTATION_90 alone is enough, even
            // with fold mode off.
            if (feature != null && (this.lastFoldRotation != rotation || feature.getState() != this.lastFoldState && (!spanEnabled || spanFlag) && foldModeEnabled
                    || spanEnabled && foldModeEnabled && this.lastSpanned != IsAppSpanned(this))) {
                // refreshConfiguration replays onConfigurationChanged 50 ms later; updateLayout
                // applies the new sizes at once.
                this.refreshConfiguration();
                this.updateLayout(true);
                // The snapshot is updated only after a rebuild, so the next report is compared
                // with what was last laid out.
                this.lastSpanned = IsAppSpanned(this);
                this.lastFoldRotation = rotation;
                JNIBridge.NativeResizeScreen(true);
                this.lastFoldState = MainActivityMSDuo.foldingFeature2.getState();
            }
        };
        this.currentFoldMode = null;
        this.previousFoldMode = null;
        this.tutorialFoldMode = null;
    }
    
    /**
     * Builds the view tree once from onCreate: the optional second-half view first, then the main
     * game surface, both inside rootLayout2, which becomes the content view and the container for
     * popups and the top layer.
     */
    private void initViews() {
        this.rootLayout2 = new RelativeLayout(this);
        this.gameSurfaceView = new SurfaceView(this);
        // The second-half surface exists only on display-mask and foldable devices; its own
        // callbacks hand its surface to native code.
        if (IsDeviceSurfaceDuo(this)) {
            (this.extraSurfaceView = new ExtraSurfaceView(this)).setActivity(this);
            this.extraSurfaceView.setEnabled(true);
            this.extraSurfaceView.setFocusable(true);
            this.extraSurfaceView.setFocusableInTouchMode(true);
            this.extraSurfaceView.getHolder().addCallback(this.extraSurfaceView);
            // Runs before the root has layout params, so on foldables the root-resizing block
            // inside updateLayout is skipped on this first call.
            this.updateLayout(true);
            // gameSurfaceView already exists at this point, so the listener attaches to it even
            // though it is added to the layout only afterwards.
            this.setupTouchListener();
            this.rootLayout2.addView(this.extraSurfaceView);
        }
        this.gameSurfaceView.setEnabled(true);
        this.gameSurfaceView.setFocusable(true);
        this.gameSurfaceView.setFocusableInTouchMode(true);
        // The activity receives the main surface callbacks; surfaceChanged and surfaceDestroyed
        // move that surface in and out of native code.
        this.gameSurfaceView.getHolder().addCallback(this);
        this.rootLayout2.addView(this.gameSurfaceView);
        this.setContentView(this.rootLayout2);
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.P) {
            // Display cutouts exist from API level P, so only then is CutoutHelper rebuilt from
            // each insets dispatch.
            this.rootLayout2.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(final View view, final WindowInsets windowInsets) {
                    MainActivityMSDuo.this.cutoutHelper = new CutoutHelper(windowInsets.getDisplayCutout());
                    return windowInsets;
                }
            });
        }
        TopLayer.SetContainer(this.rootLayout2);
        // Popups need the root container, so they are set up here and retried in onResume if
        // InitPopUps returned false.
        if (!MainActivityMSDuo.popUpsInitialized2) {
            PopUpsBridgeClass.InitBridgeLibrary(this, this.rootLayout2);
            MainActivityMSDuo.popUpsInitialized2 = PopUpsBridgeClass.InitPopUps();
        }
        // Thermal status listening exists from API level Q; the listener is kept so onDestroy can
        // remove it.
        if (sdk >= Build.VERSION_CODES.Q) {
            ((PowerManager)this.getSystemService(Context.POWER_SERVICE)).addThermalStatusListener(this.thermalListener2 = new PowerManager.OnThermalStatusChangedListener() {
                @Override
                public void onThermalStatusChanged(final int status) {
                    JNIBridge.NativeOnThermalStatusChanged(status);
                }
            });
        }
    }
    
    /**
     * Reads the dtype file in the asset-pack folder line by line, upper-casing each line: ASTC or
     * ETC is passed to native code, HIGH or LOW goes into dataType with the last one winning. For
     * a file holding astc and high, native code gets ASTC and dataType becomes HIGH. A missing
     * file ends in the catch and leaves dataType as it was.
     */
    public static void CheckDataUsing() {
        try {
            final Reader in = new FileReader(AndroidUtils.RetrieveAssetPacksPath0() + "/dtype");
            final BufferedReader bufferedReader = new BufferedReader(in);
            while (true) {
                final String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                final String upperLine = line.toUpperCase();
                if (upperLine.equals("ASTC") || upperLine.equals("ETC")) {
                    JNIBridge.NativeSetDataUsing(upperLine);
                }
                // Lines other than HIGH and LOW, including ASTC and ETC, do not touch dataType.
                if (!upperLine.equals("HIGH") && !upperLine.equals("LOW")) {
                    continue;
                }
                MainActivityMSDuo.dataType = upperLine;
            }
            bufferedReader.close();
            in.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the int stored under fpsType in FPS_Prefs, or 0 when absent; it needs instance2 to
     * be set.
     */
    public static int CheckFPS(final String fpsType) {
        return MainActivityMSDuo.instance2.getSharedPreferences("FPS_Prefs", Context.MODE_PRIVATE).getInt(fpsType, 0);
    }
    
    /**
     * Logs the failure from a background thread with the last segment of nativeLibraryDir and the
     * primary ABI. A library folder ending in arm64 on an arm64-v8a device gives the message Can't
     * Load MC5[arm64] on arm64-v8a.
     */
    private void reportLoadFailure() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> list = new ArrayList<String>();
                final String abi = Build.SUPPORTED_ABIS[0];
                final String[] split = MainActivityMSDuo.this.getApplicationInfo().nativeLibraryDir.split("/");
                list.add(split[split.length - 1]);
                CrashlyticsUtils.LogException("Can't Load MC5" + list + " on " + abi);
            }
        }).start();
    }
    
    /**
     * Shows, moves or keeps the secondary-display Presentation. It does nothing until the main
     * surface is attached and only acts when rogManager reports a twin-view dock or
     * IsDeviceSurfaceDuo is true.
     */
    private void refreshExtraScreen() {
        if (!this.surfaceDetached) {
            final boolean isROG = this.rogManager.isROG();
            boolean external = false;
            // isTwinViewDock is consulted only when isROG is true.
            if ((isROG ? this.rogManager.isTwinViewDock() : false) || IsDeviceSurfaceDuo(this)) {
                final MediaRouter.RouteInfo selectedRoute = this.mediaRouter2.getSelectedRoute(MediaRouter.ROUTE_TYPE_LIVE_VIDEO);
                final DisplayManager displayManager = (DisplayManager)this.getApplicationContext().getSystemService(Context.DISPLAY_SERVICE);
                displayManager.getDisplays();
                Display display;
                // When the selected live-video route presents on the activity's own display, the
                // default display is used and the presentation counts as internal.
                if (selectedRoute != null && selectedRoute.getPresentationDisplay() != null && MainActivityMSDuo.instance2.getWindowManager()
                        .getDefaultDisplay().getDisplayId() == selectedRoute.getPresentationDisplay().getDisplayId()) {
                    display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
                }
                else {
                    // Otherwise the route's presentation display is used, which is null when no
                    // route is selected, and the presentation counts as external.
                    if (selectedRoute != null) {
                        display = selectedRoute.getPresentationDisplay();
                    }
                    else {
                        display = null;
                    }
                    external = true;
                }
                final ExtraScreenPresentation extraScreen = MainActivityMSDuo.extraScreen2;
                // A Presentation bound to another display is torn down first, and the virtual
                // keyboard is moved back to rootLayout2.
                if (extraScreen != null && extraScreen.getDisplay() != display) {
                    this.dismissExtraScreen();
                    AndroidUtils.ChangeVKeyboardViewGroup(this.rootLayout2);
                }
                MainActivityMSDuo.externalDisplay = external;
                // A new Presentation is only made when none exists, a display was found and the
                // user setting allows it.
                if (MainActivityMSDuo.extraScreen2 == null && display != null && MainActivityMSDuo.extraScreenEnabled2) {
                    (MainActivityMSDuo.extraScreen2 = new ExtraScreenPresentation(this, display,
                            android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)).setOnDismissListener(this.extraScreenDismissListener);
                    try {
                        MainActivityMSDuo.extraScreen2.show();
                        // isExtraScreenDongle reads extraScreen2, so it must run after the field
                        // is set and the dialog shown.
                        MainActivityMSDuo.extraScreenActive = this.isExtraScreenDongle();
                    }
                    catch (WindowManager.InvalidDisplayException ex) {
                        MainActivityMSDuo.extraScreen2 = null;
                    }
                }
            }
        }
    }
    
    /**
     * True for hinge angles of 2 or less, including the initial 0; updateDisplayMetrics then
     * applies its stricter landscape test.
     */
    public static boolean GetAngleHingle() {
        return MainActivityMSDuo.hingeAngle2 <= 2;
    }
    
    /**
     * Falls back to ROTATION_0 when the window manager throws IllegalStateException.
     */
    public static int GetCurrentRotation(final Activity activity) {
        try {
            return ((WindowManager)activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        }
        catch (IllegalStateException ex) {
            return 0;
        }
    }
    
    /**
     * Resolves the hinge rectangle by device type and caches it in hingeRect2: foldables use the
     * folding feature bounds, display-mask devices use the mask rectangles for the current
     * rotation, and every other device gets null.
     */
    public static Rect GetHinge(final Activity activity) {
        if (IsDeviceSurfaceDuo(activity)) {
            // With no folding feature known, an older rectangle is kept; only the very first call
            // without one stores an empty rect.
            if (IsFoldableDevices()) {
                final DisplayFeature feature = MainActivityMSDuo.foldingFeature2;
                if (feature != null) {
                    MainActivityMSDuo.hingeRect2 = feature.getBounds();
                }
                else if (MainActivityMSDuo.hingeRect2 == null) {
                    MainActivityMSDuo.hingeRect2 = new Rect(0, 0, 0, 0);
                }
            }
            else {
                // The first mask rectangle is used; an empty list gives an empty rect and a
                // missing mask gives null.
                final DisplayMask mask = DisplayMask.fromResourcesRectApproximation(activity);
                if (mask != null) {
                    final List<Rect> hingeRects = mask.getBoundingRectsForRotation(GetCurrentRotation(activity));
                    if (hingeRects.size() == 0) {
                        MainActivityMSDuo.hingeRect2 = new Rect(0, 0, 0, 0);
                    }
                    else {
                        MainActivityMSDuo.hingeRect2 = hingeRects.get(0);
                    }
                }
                else {
                    MainActivityMSDuo.hingeRect2 = null;
                }
            }
        }
        else {
            MainActivityMSDuo.hingeRect2 = null;
        }
        return MainActivityMSDuo.hingeRect2;
    }
    
    public static int GetRotation() {
        return MainActivityMSDuo.currentRotation2;
    }
    
    /**
     * Picks the localized alert body from the game language, or from the device locale upper-cased
     * (fr becomes FR) when the game set none. A null context or an unlisted code returns the
     * built-in English text.
     */
    public static String GetSurfaceProDuoAlertContentLoc(final Context context) {
        String lang = MainActivityMSDuo.gameLanguage;
        // Locale.getLanguage gives two-letter codes, so ZH_HANS and ZH_HANT are reached only
        // through gameLanguage.
        if (lang.equals("")) {
            lang = Locale.getDefault().getLanguage().toUpperCase();
        }
        if (context == null) {
            return "Please play in Landscape for Best Experience";
        }
        if (lang.equals("EN")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_en);
        }
        if (lang.equals("FR")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_fr);
        }
        if (lang.equals("DE")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_de);
        }
        if (lang.equals("ES")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_es);
        }
        if (lang.equals("IT")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_it);
        }
        if (lang.equals("JA")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_ja);
        }
        if (lang.equals("KO")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_ko);
        }
        if (lang.equals("ZH_HANS")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_zh_hans);
        }
        if (lang.equals("PT")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_pt);
        }
        if (lang.equals("RU")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_ru);
        }
        if (lang.equals("TR")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_tr);
        }
        if (lang.equals("TH")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_th);
        }
        if (lang.equals("ZH_HANT")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_zh_hant);
        }
        if (lang.equals("ID")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_id);
        }
        if (lang.equals("AR")) {
            return context.getResources().getString(R.string.surface_duo_alert_content_ar);
        }
        return "Please play in Landscape for Best Experience";
    }
    
    /**
     * Same language resolution and fallbacks as the body lookup above, returning the title strings
     * instead.
     */
    public static String GetSurfaceProDuoAlertTitleLoc(final Context context) {
        String lang = MainActivityMSDuo.gameLanguage;
        if (lang.equals("")) {
            lang = Locale.getDefault().getLanguage().toUpperCase();
        }
        if (context == null) {
            return "GAME ALERT";
        }
        if (lang.equals("EN")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_en);
        }
        if (lang.equals("FR")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_fr);
        }
        if (lang.equals("DE")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_de);
        }
        if (lang.equals("ES")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_es);
        }
        if (lang.equals("IT")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_it);
        }
        if (lang.equals("JA")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_ja);
        }
        if (lang.equals("KO")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_ko);
        }
        if (lang.equals("ZH_HANS")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_zh_hans);
        }
        if (lang.equals("PT")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_pt);
        }
        if (lang.equals("RU")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_ru);
        }
        if (lang.equals("TR")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_tr);
        }
        if (lang.equals("TH")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_th);
        }
        if (lang.equals("ZH_HANT")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_zh_hant);
        }
        if (lang.equals("ID")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_id);
        }
        if (lang.equals("AR")) {
            return context.getResources().getString(R.string.surface_duo_alert_title_ar);
        }
        return "GAME ALERT";
    }
    
    /**
     * Foldables use WindowMetricsCalculator's current window bounds; other devices get a new Rect
     * sized from the default display, which IsAppSpanned can then halve in place.
     */
    public static Rect GetWindowRect(final Activity activity) {
        final Rect rect = new Rect();
        if (IsFoldableDevices()) {
            return WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(activity).getBounds();
        }
        activity.getWindowManager().getDefaultDisplay().getRectSize(rect);
        return rect;
    }
    
    /**
     * Both a live instance and the visible flag are needed.
     */
    public static boolean IsActivityVisible() {
        return MainActivityMSDuo.instance2 != null && MainActivityMSDuo.activityVisible2;
    }
    
    /**
     * Decides whether the app covers both panels. Foldables use the hinge angle and fold state;
     * other devices test whether the hinge rectangle overlaps the window.
     */
    public static boolean IsAppSpanned(final Activity activity) {
        if (IsFoldableDevices()) {
            final FoldingFeature feature = MainActivityMSDuo.foldingFeature2;
            // Without a folding feature the angle alone decides: above 2 counts as spanned.
            if (feature == null) {
                return MainActivityMSDuo.hingeAngle2 > 2;
            }
            if (MainActivityMSDuo.hingeAngle2 <= 2) {
                return false;
            }
            // With spanFlag, only HALF_OPENED counts, or any state while the angle is strictly
            // between 30 and 130 once a half-open angle has been seen. For example 90 degrees
            // while FLAT is spanned only after foldHalfSeen was set.
            if (MainActivityMSDuo.spanFlag) {
                if (feature.getState() != FoldingFeature.State.HALF_OPENED) {
                    if (MainActivityMSDuo.foldHalfSeen) {
                        final int hingeAngle = MainActivityMSDuo.hingeAngle2;
                        if (hingeAngle > 30 && hingeAngle < 130) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }
            // FoldingFeature.State has only FLAT and HALF_OPENED, so without spanFlag any known
            // feature with an angle above 2 counts as spanned.
            return feature.getState() == FoldingFeature.State.HALF_OPENED || MainActivityMSDuo.foldingFeature2.getState() == FoldingFeature.State.FLAT;
        }
        final Rect hinge = GetHinge(activity);
        final Rect windowRect = GetWindowRect(activity);
        // The window is cut to its top-left quarter. A 2784x1800 window becomes 1392x900, which
        // meets a hinge at x 1350–1434; a single 1350x1800 panel becomes 675x900 and does not.
        windowRect.right /= 2;
        windowRect.bottom /= 2;
        // An empty window or a missing hinge counts as not spanned.
        if (hinge != null && windowRect.width() > 0 && windowRect.height() > 0) {
            return hinge.intersect(windowRect);
        }
        return false;
    }
    
    /**
     * True for display-mask devices and for foldables; most dual-screen handling in this class is
     * gated on it.
     */
    public static boolean IsDeviceSurfaceDuo(final Context context) {
        return context.getPackageManager().hasSystemFeature("com.microsoft.device.display.displaymask") || IsFoldableDevices();
    }
    
    /**
     * Requires API level R, a TYPE_HINGE_ANGLE sensor and no display-mask feature, so display-mask
     * devices never count as foldable and the two paths stay apart. It queries the package and
     * sensor managers on every call.
     */
    public static boolean IsFoldableDevices() {
        final boolean isDisplayMaskDevice = SUtils.getApplicationContext().getPackageManager().hasSystemFeature("com.microsoft.device.display.displaymask");
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && ((SensorManager)SUtils.getApplicationContext().getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_HINGE_ANGLE) != null && !isDisplayMaskDevice;
    }
    
    /**
     * Refreshes landscapeFlag before reading it; returns true when no instance exists.
     */
    public static boolean IsFoldableLandscape() {
        final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
        if (activity != null) {
            activity.updateDisplayMetrics();
            return MainActivityMSDuo.instance2.landscapeFlag;
        }
        return true;
    }
    
    /**
     * commit writes synchronously, so the value is on disk before the caller continues; instance2
     * must be set.
     */
    public static void IsRogSave(final String key, final int value) {
        final SharedPreferences.Editor edit = MainActivityMSDuo.instance2.getSharedPreferences("IS_ROG_PREF", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }
    
    /**
     * Controllers are created before NativeInit so the lifecycle and input handlers exist when
     * native code starts.
     */
    private void initAll() {
        this.initControllers();
        this.initNative();
        LowProfileListener.ActivateImmersiveMode(this);
    }
    
    /**
     * Replaces the InputHandler made in the constructor; the light controller is only created when
     * the light feature is present, which is why its callers check legionLightFeature first.
     */
    private void initControllers() {
        this.inputController = new InputHandler();
        (this.lifecycleHelper = new LifecycleHandler()).init(this, this.rootLayout2);
        this.displayController = new DisplayController(this);
        final PackageManager packageManager = this.getPackageManager();
        if (this.legionLightFeature = packageManager.hasSystemFeature("com.zui.legion.light")) {
            this.legionLight = new LightController(this);
        }
        this.dualVibratorFeature = packageManager.hasSystemFeature("com.zui.dual.vibrator");
    }
    
    /**
     * The activity container is registered before NativeInit.
     */
    private void initNative() {
        JNIBridge.NativeSetActivityContainer(this);
        JNIBridge.NativeInit();
    }
    
    /**
     * Ends the app, relaunching it first when restartRequested is true.
     */
    private void restartGame() {
        if (this.restartRequested) {
            // Above API level P the launch intent is started immediately with CLEAR_TOP.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                final Intent launchIntentForPackage = this.getBaseContext().getPackageManager().getLaunchIntentForPackage(this.getBaseContext().getPackageName());
                launchIntentForPackage.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(launchIntentForPackage);
            }
            else {
                final AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
                // At P and below a copy of the current intent without extras and with CLEAR_TASK
                // is scheduled 900 ms ahead through AlarmManager, so it fires after the process is
                // gone.
                final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this.getIntent()).replaceExtras((Bundle)null).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK), PendingIntent.FLAG_IMMUTABLE);
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 900L, pendingIntent);
            }
        }
        // Runs in every case, so exitGame(false) simply finishes and kills the process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Runs getprop with the name and returns its first output line, or the empty string when there
     * is none or starting or reading fails. Because stderr is merged, any error text getprop
     * prints comes back as the value.
     */
    public static String ReadSystemProp(final String propName) {
        String result = "";
        BufferedReader bufferedReader = null;
        Process process = null;
        String readLine;
        try {
            // The process and reader are always destroyed and closed on both the normal and the
            // failure paths.
            process = new ProcessBuilder().command(MainActivityMSDuo.getpropPath2, propName).redirectErrorStream(true).start();
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            readLine = bufferedReader.readLine();
        }
        catch (Exception ex) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex2) {}
            }
            if (process != null) {
                process.destroy();
            }
            return "";
        }
        catch (Throwable t) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex2) {}
            }
            if (process != null) {
                process.destroy();
            }
            throw t;
        }
        if (readLine != null) {
            result = readLine;
        }
        try {
            bufferedReader.close();
        }
        catch (IOException ex) {}
        process.destroy();
        return result;
    }
    
    /**
     * Only stamps the current time; nothing else happens here.
     */
    public static void RetryDownloadPack() {
        MainActivityMSDuo.lastRetryTime2 = System.currentTimeMillis();
    }
    
    public static void SetIsActivityVisible(final boolean visible) {
        MainActivityMSDuo.activityVisible2 = visible;
    }
    
    /**
     * Runs during class initialisation, so it depends on SUtils already holding the application
     * context; anything it throws is caught by the static block.
     */
    private static boolean Vivox_init() {
        return JniHelpers.init(SUtils.getApplicationContext(), null, new String[] { "MC5" });
    }
    
    public static Activity getActivityContext() {
        return MainActivityMSDuo.instance2;
    }
    
    /**
     * Returns whole seconds since the current timing window started and starts a new window once
     * more than 5 seconds have passed. The first call starts the window and returns 0; later calls
     * at 3.9 s return 3 without reset, at 8 s return 8 and reset, and 2 s after that return 2.
     */
    static long getSecondPlayed() {
        if (MainActivityMSDuo.playStartDate == null) {
            (MainActivityMSDuo.playStartDate = new Date()).setTime(Calendar.getInstance().getTime().getTime());
            return 0L;
        }
        final long elapsed = Calendar.getInstance().getTime().getTime() - MainActivityMSDuo.playStartDate.getTime();
        final long seconds = TimeUnit.SECONDS.convert(elapsed, TimeUnit.MILLISECONDS);
        // A window is kept until it exceeds 5 seconds, so short gaps accumulate instead of being
        // lost.
        if (seconds > 5L) {
            MainActivityMSDuo.playStartDate.setTime(Calendar.getInstance().getTime().getTime());
        }
        return seconds;
    }
    
    /**
     * Returns true when no instance exists, otherwise the wide-screen test.
     */
    public static boolean isFliDevice() {
        final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
        if (activity == null) {
            return true;
        }
        return activity.isWideScreen();
    }
    
    public static boolean is_using_high_quality_texture() {
        return MainActivityMSDuo.highQualityTexture2;
    }
    
    /**
     * Must run on the UI thread; setKeepScreenOnAsync posts it there.
     */
    private void setSurfaceKeepScreenOn(final boolean keepScreenOn) {
        this.gameSurfaceView.setKeepScreenOn(keepScreenOn);
    }
    
    /**
     * Finds the hinge sensor and builds its listener. On foldables the listener is registered
     * right away; on display-mask devices it is only created here and onResume registers it.
     */
    private void setupSensors() {
        if (IsFoldableDevices()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this.hingeSensor2 = (this.sensorManager2 = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE)).getDefaultSensor(Sensor.TYPE_HINGE_ANGLE);
                final SensorEventListener listener = this.hingeListener = new SensorEventListener() {
                    @Override
                    public void onSensorChanged(final SensorEvent sensorEvent) {
                        if (sensorEvent.sensor.getType() == Sensor.TYPE_HINGE_ANGLE && MainActivityMSDuo.IsFoldableDevices()) {
                            // The reading is truncated to whole degrees before any threshold
                            // check.
                            final int hingeAngle = (int)sensorEvent.values[0];
                            MainActivityMSDuo.hingeAngle2 = hingeAngle;
                            // The two integer ranges 21–69 and 111–159 mark a half-open angle;
                            // foldHalfSeen stays set afterwards.
                            if ((hingeAngle > 20 && hingeAngle < 70) || (hingeAngle > 110 && hingeAngle < 160)) {
                                MainActivityMSDuo.foldHalfSeen = true;
                            }
                        }
                    }
                    
                    @Override
                    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
                    }
                };
                this.sensorManager2.registerListener(listener, this.hingeSensor2, SensorManager.SENSOR_DELAY_NORMAL);
            }
            return;
        }
        // Scans every sensor by name; the last match wins and none leaves hingeSensor2 null, which
        // onResume and onPause check.
        for (final Sensor sensor : (this.sensorManager2 = (SensorManager)this.getSystemService(Context.SENSOR_SERVICE)).getSensorList(Sensor.TYPE_ALL)) {
            if (sensor.getName().contains("Hinge Angle")) {
                this.hingeSensor2 = sensor;
            }
        }
        this.hingeListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(final SensorEvent sensorEvent) {
                if (sensorEvent.sensor == MainActivityMSDuo.this.hingeSensor2) {
                    // Events are matched by sensor identity; angles above 200 mark hingeOpen
                    // false.
                    if ((MainActivityMSDuo.hingeAngle2 = (int)sensorEvent.values[0]) <= 200) {
                        MainActivityMSDuo.hingeOpen = true;
                        return;
                    }
                    MainActivityMSDuo.hingeOpen = false;
                }
            }
            
            @Override
            public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
            }
        };
    }
    
    /**
     * Runs only once per process and only once an instance exists.
     */
    public static void onUpdate() {
        if (!MainActivityMSDuo.updated) {
            final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
            if (activity != null) {
                activity.loadAssetPacks();
                MainActivityMSDuo.updated = true;
            }
        }
    }
    
    public static void set_using_high_quality_texture(final boolean value) {
        MainActivityMSDuo.highQualityTexture2 = value;
    }
    
    /**
     * Decodes every .mson file in the asset-pack folder from Base64 and writes it to the save
     * folder under the same name with .json, replacing an older copy; config.mson becomes
     * config.json. Any failure stops the remaining files without reporting.
     */
    private void convertAssetPacks() {
        try {
            final String packPath = AndroidUtils.RetrieveAssetPacksPath0();
            for (final File file : new File(packPath).listFiles()) {
                if (file.isFile() && file.getName().endsWith(".mson")) {
                    final byte[] decoded = Base64.decode(SUtils.ReadFile(packPath + "/" + file.getName()), Base64.DEFAULT);
                    final String savedFileName = file.getName().replace(".mson", ".json");
                    final String savedPath = AndroidUtils.RetrieveSavePath() + "/" + savedFileName;
                    SUtils.deleteFile(savedPath);
                    SUtils.WriteFile(savedPath, decoded);
                }
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Reads the trashData array from aData.json in the save folder and deletes the matching .gla2
     * files from the data folder; an entry named x removes x.gla2. A missing file or key deletes
     * nothing.
     */
    private void deleteTrashData() {
        try {
            final String content = SUtils.ReadFile(AndroidUtils.RetrieveSavePath() + "/aData.json");
            final JSONArray jsonArray = new JSONObject(content).getJSONArray("trashData");
            for (int i = 0; i < jsonArray.length(); ++i) {
                final String name = jsonArray.getJSONObject(i).getString("name") + ".gla2";
                SUtils.deleteFile(AndroidUtils.RetrieveDataPath() + "/" + name);
            }
        }
        catch (Exception ex) {}
    }
    
    /**
     * Both the light and the dual-vibrator features must be present.
     */
    @Override
    public boolean supportsLegionHaptics() {
        return this.legionLightFeature && this.dualVibratorFeature;
    }
    
    /**
     * Sets landscapeFlag from the real display size and rotation.
     */
    @Override
    void updateDisplayMetrics() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        final int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // With the hinge above 2, the flag is true when the unrotated shape is portrait: taller
        // than wide at ROTATION_0 or 180, or wider than tall at 90 or 270. A 2208x1840 display at
        // ROTATION_0 gives false.
        if (!GetAngleHingle()) {
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                    this.landscapeFlag = true;
                    return;
                }
                this.landscapeFlag = false;
                return;
            }
            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
                if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                    this.landscapeFlag = false;
                    return;
                }
                this.landscapeFlag = true;
            }
        }
        else if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels * 2) {
                this.landscapeFlag = true;
                return;
            }
            this.landscapeFlag = false;
        }
    }
    
    /**
     * Saves fold tracking, then finishes and restarts or kills the app on the UI thread.
     */
    @Override
    public void exitGame(final boolean restart) {
        this.restartRequested = restart;
        // Only runs once a previous posture exists and fold tracking is on.
        if (IsFoldableDevices() && MainActivityMSDuo.foldModeEnabled && this.previousFoldMode != null) {
            this.initFoldMode();
            // The stored FOLD_TIME is added to the seconds in the current window; a stored 40 plus
            // 12 elapsed saves 52.
            final long seconds = getSecondPlayed() + AndroidUtils.GetPreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0);
            this.computeFoldMode();
            final SharedPreferences.Editor edit = this.getApplicationContext().getSharedPreferences("FOLD_TRACKING_PREF", Context.MODE_PRIVATE).edit();
            edit.putInt("FOLD_STATE", this.currentFoldMode.ordinal());
            edit.putInt("FOLD_TIME", (int)seconds);
            edit.commit();
            this.previousFoldMode = this.currentFoldMode;
        }
        // restartGame ends by killing the process, so nothing runs after this runnable.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivityMSDuo.this.finish();
                MainActivityMSDuo.this.restartGame();
            }
        });
    }
    
    /**
     * 250 ms after the call, maps the saved FPSGFX preference onto one of the ROG refresh presets
     * when above API level P and rogManager reports isROG. new Handler() needs a Looper on the
     * calling thread.
     */
    @Override
    public void applyRogFpsLimit() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && MainActivityMSDuo.this.rogManager.isROG()) {
                    final MainActivityMSDuo activity = MainActivityMSDuo.this;
                    activity.fpsTarget = MainActivityMSDuo.CheckFPS("FPSGFX");
                    final int fps = activity.fpsTarget;
                    // Buckets are up to 60, 61–90, 91–120 and 121–144; an unset preference reads 0
                    // and selects 60, 100 selects 120, and values above 144 change nothing.
                    if (fps <= 60) {
                        activity.rogManager.setFps(RogFeatureManager.FPS._60);
                    }
                    if (fps > 60 && fps <= 90) {
                        activity.rogManager.setFps(RogFeatureManager.FPS._90);
                    }
                    if (fps > 90 && fps <= 120) {
                        activity.rogManager.setFps(RogFeatureManager.FPS._120);
                    }
                    if (fps > 120 && fps <= 144) {
                        activity.rogManager.setFps(RogFeatureManager.FPS._144);
                    }
                }
            }
        }, 250L);
    }
    
    @Override
    public int getDongleType() {
        return MainActivityMSDuo.displayType;
    }
    
    /**
     * Maps the current rotation and display size to an ActivityInfo orientation constant.
     */
    @Override
    public int getOrientationCode() {
        final int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
        // Records the rotation for GetRotation, here and for the engine in MainActivity. lastRotation2 only mirrors it.
        MainActivityMSDuo.currentRotation2 = MainActivity.currentRotation = rotation;
        if (rotation != MainActivityMSDuo.lastRotation2) {
            MainActivityMSDuo.lastRotation2 = rotation;
        }
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int widthPixels = displayMetrics.widthPixels;
        final int heightPixels = displayMetrics.heightPixels;
        // Natural orientation is landscape unless the rotation and size say otherwise
        if ((rotation != Surface.ROTATION_0 && rotation != Surface.ROTATION_180 || heightPixels <= widthPixels)
                && (rotation != Surface.ROTATION_90 && rotation != Surface.ROTATION_270 || widthPixels <= heightPixels)) {
            // For example a display 1600x2560 at ROTATION_90 lands here and maps to PORTRAIT.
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
        // For example a display 2400x1080 at ROTATION_90 lands here and maps to LANDSCAPE.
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
    }
    
    /**
     * Long side over short side, so 2700x1800 and 1800x2700 both give 1.5; a zero side gives
     * Infinity or NaN from float division.
     */
    @Override
    public float getAspectRatio(final Rect rect) {
        final float width = rect.width();
        final float height = rect.height();
        if (width > height) {
            return width / height;
        }
        return height / width;
    }
    
    public boolean isLetterboxed() {
        return this.letterboxed;
    }
    
    /**
     * Remaps main-surface touches from screen space into game space while isDualLayout is true;
     * otherwise the touch is not consumed.
     */
    @Override
    public void setupTouchListener() {
        this.gameSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
                if (activity != null && activity.isDualLayout()) {
                    // Letterboxed layouts map from visibleRect onto itself, otherwise from
                    // visibleRect onto gameRect.
                    final Rect sourceRect = MainActivityMSDuo.this.letterboxed ? MainActivityMSDuo.instance2.visibleRect : MainActivityMSDuo.instance2.gameRect;
                    int width = sourceRect.width();
                    final int height = sourceRect.height();
                    int visibleWidth = MainActivityMSDuo.instance2.visibleRect.width();
                    final int visibleHeight = MainActivityMSDuo.instance2.visibleRect.height();
                    if (width > 0 && height > 0 && visibleWidth > 0 && visibleHeight > 0) {
                        // width is reused to hold the short side of the source rectangle, and
                        // visibleWidth the short side of the visible one.
                        final int longSide = width > height ? width : height;
                        if (width >= height) {
                            width = height;
                        }
                        final int visibleLongSide = visibleWidth > visibleHeight ? visibleWidth : visibleHeight;
                        if (visibleWidth >= visibleHeight) {
                            visibleWidth = visibleHeight;
                        }
                        final MotionEvent touchEvent = MotionEvent.obtain(motionEvent);
                        // x is scaled by the long sides and y by the short sides, except for
                        // foldables in multi-window mode, which keep raw coordinates. With
                        // gameRect 1920x1080 and visibleRect 2208x920, a touch at (1104, 460)
                        // becomes (960, 540).
                        if (!MainActivityMSDuo.IsFoldableDevices() || MainActivityMSDuo.instance2 == null
                                || !MainActivityMSDuo.instance2.isInMultiWindowMode()) {
                            touchEvent.setLocation(motionEvent.getX() * longSide / visibleLongSide, motionEvent.getY() * width / visibleWidth);
                        }
                        MainActivityMSDuo.instance2.dispatchTouchToGame(touchEvent);
                    }
                    // The touch is consumed even when a rectangle is empty and nothing reaches the
                    // game.
                    return true;
                }
                return false;
            }
        });
    }
    
    /**
     * Spanned layout in a landscape rotation.
     */
    public boolean isSpannedLandscape() {
        final int rotation = GetCurrentRotation(MainActivityMSDuo.instance2);
        return this.shouldUseSpanLayout() && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
    }
    
    @Override
    public boolean isExtraScreenShowing() {
        return MainActivityMSDuo.extraScreenActive;
    }
    
    @Override
    public boolean isGameRunning() {
        return this.nativeRunning;
    }
    
    /**
     * Also refreshes appSpanned2. True only when spanning is enabled, the app is spanned, it is
     * not a foldable in multi-window mode and the display is not wide.
     */
    @Override
    public boolean shouldUseSpanLayout() {
        final boolean spanned = MainActivityMSDuo.appSpanned2 = IsAppSpanned(this);
        return MainActivityMSDuo.spanEnabled && spanned && (!IsFoldableDevices() || !this.isInMultiWindowMode()) && !this.isWideScreen();
    }
    
    /**
     * Set by updateLayout; true selects the remapping touch listener.
     */
    @Override
    public boolean isDualLayout() {
        return this.touchRemapEnabled;
    }
    
    @Override
    public boolean isExtraTouchActive() {
        return MainActivityMSDuo.extraTouchActive;
    }
    
    /**
     * Chooses and requests an orientation on display-mask and foldable devices, posting the
     * request to the UI thread.
     */
    @Override
    public void updateOrientation() {
        if (IsDeviceSurfaceDuo(this)) {
            final int rotation = this.getWindowManager().getDefaultDisplay().getRotation();
            this.updateDisplayMetrics();
            final boolean foldable = IsFoldableDevices();
            int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            int foldOrientation;
            decide: {
                // The portrait or landscape choice applies only to foldables in a landscape
                // rotation with the hinge above 2, span layout and fold mode on; at ROTATION_0 or
                // 180 it falls through to the general rule below.
                if (foldable && MainActivityMSDuo.hingeAngle2 > 2 && this.shouldUseSpanLayout() && MainActivityMSDuo.foldModeEnabled) {
                    foldOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                        // Here IsFoldableLandscape true gives SENSOR_LANDSCAPE with the landscape
                        // lock and UNSPECIFIED without; false gives PORTRAIT with the lock and
                        // UNSPECIFIED without.
                        if (IsFoldableLandscape()) {
                            if (MainActivityMSDuo.foldLandscape) {
                                foldOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                                break decide;
                            }
                            foldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                            break decide;
                        }
                        if (!IsFoldableLandscape() && MainActivityMSDuo.foldLandscape) {
                            break decide;
                        }
                        foldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                        break decide;
                    }
                }
                // A hinge below 2, a wide display or multi-window locks to sensor landscape;
                // otherwise rotation is free. An angle of exactly 2 falls into the free case.
                if (MainActivityMSDuo.hingeAngle2 < 2 || this.isWideScreen() || this.isInMultiWindowMode()) {
                    foldOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                }
                else {
                    foldOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
            }
            // Display-mask devices get UNSPECIFIED when spanned and SENSOR_LANDSCAPE otherwise;
            // foldables always take the value chosen above.
            if (this.shouldUseSpanLayout()) {
                if (!IsFoldableDevices()) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
                }
                else {
                    orientation = foldOrientation;
                }
            }
            else if (IsFoldableDevices()) {
                orientation = foldOrientation;
            }
            // Foldables re-request every time; other devices only when the choice changed.
            if (this.targetOrientation != orientation || IsFoldableDevices()) {
                this.targetOrientation = orientation;
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final MainActivityMSDuo activity = MainActivityMSDuo.this;
                        activity.setRequestedOrientation(activity.targetOrientation);
                    }
                });
            }
        }
    }
    
    /**
     * prepare runs before each forwarded effect.
     */
    @Override
    public void forwardMotion(final int type, final int strength) {
        this.displayController.prepare();
        this.displayController.onMotion(type, strength);
    }
    
    /**
     * The base class visibility flag is cleared only on display-mask and foldable devices; this
     * class's flag always.
     */
    @Override
    public void moveToBackground() {
        if (IsDeviceSurfaceDuo(this)) {
            MainActivity.SetIsActivityVisible(false);
        }
        MainActivityMSDuo.activityVisible2 = false;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivityMSDuo.this.moveTaskToBack(true);
            }
        });
    }
    
    @Override
    public void setExtraTouchActive(final boolean active) {
        MainActivityMSDuo.extraTouchActive = active;
    }
    
    /**
     * With no surface attached the request is queued and surfaceChanged performs it later.
     */
    @Override
    public void setDongleType(final int type) {
        MainActivityMSDuo.displayType = type;
        if (this.surfaceDetached) {
            MainActivityMSDuo.pendingExtraScreen = true;
            return;
        }
        this.refreshExtraScreen();
    }
    
    /**
     * Touches are dropped until native code runs.
     */
    @Override
    public boolean dispatchTouchToGame(final MotionEvent motionEvent) {
        return this.nativeRunning && this.inputController.onTouch(motionEvent);
    }
    
    @Override
    public void resetLightController() {
        if (this.legionLightFeature) {
            this.legionLight.reset();
        }
    }
    
    /**
     * 50 ms later, fakes a focus gain on the decor view and replays onConfigurationChanged with
     * the configuration read now; it needs an instance and the game surface.
     */
    @Override
    void refreshConfiguration() {
        final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
        if (activity != null && this.gameSurfaceView != null) {
            final Configuration configuration = activity.getResources().getConfiguration();
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivityMSDuo.this.getWindow().getDecorView().getRootView().onWindowFocusChanged(true);
                    MainActivityMSDuo.this.onConfigurationChanged(configuration);
                }
            }, 50L);
        }
    }
    
    /**
     * Sizes the root, the game surface and the second-half surface for the current fold, span and
     * rotation state, and records visibleRect and touchRemapEnabled. Foldables take the first
     * branch and finish with NativeResizeScreen; display-mask devices take the second.
     */
    @Override
    public void updateLayout(final boolean showExtra) {
        final Rect hinge = GetHinge(this);
        final Rect windowRect = GetWindowRect(this);
        if (IsFoldableDevices()) {
            // When fold tracking is on, the posture is classified first; a change against
            // tutorialFoldMode refreshes the tutorial in native code.
            if (MainActivityMSDuo.foldModeEnabled) {
                this.initFoldMode();
                this.computeFoldMode();
                if (this.tutorialFoldMode != this.currentFoldMode) {
                    JNIBridge.NativeRefreshTutorial();
                    this.tutorialFoldMode = this.currentFoldMode;
                }
                // Two seconds later the posture is classified again and, if the timing window
                // holds more than 5 seconds, the transition is reported with those seconds,
                // FOLD_TIME is reset and the new state saved.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final long secondPlayed = MainActivityMSDuo.getSecondPlayed();
                        MainActivityMSDuo.this.computeFoldMode();
                        if (secondPlayed > 5L) {
                            final MainActivityMSDuo activity = MainActivityMSDuo.this;
                            final TRACKING_FOLD_MODE mode = activity.previousFoldMode;
                            if (mode != activity.currentFoldMode) {
                                JNIBridge.NativeTriggerFold(mode.ordinal(), (int)secondPlayed, activity.currentFoldMode.ordinal());
                                AndroidUtils.SavePreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0);
                                AndroidUtils.SavePreferenceInt("FOLD_STATE", "FOLD_TRACKING_PREF", activity.currentFoldMode.ordinal());
                                activity.previousFoldMode = activity.currentFoldMode;
                            }
                        }
                    }
                }, 2000L);
                JNIBridge.NativeDisableChat();
            }
            final int rotation = GetCurrentRotation(MainActivityMSDuo.instance2);
            final View root = this.rootLayout2;
            if (root != null && root.getLayoutParams() != null) {
                final DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
                // Spanned landscape in fold mode fills the parent.
                if (MainActivityMSDuo.foldModeEnabled && MainActivityMSDuo.spanEnabled && MainActivityMSDuo.hingeAngle2 >= 2 && this.shouldUseSpanLayout()
                        && IsAppSpanned(MainActivityMSDuo.instance2) && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
                    this.rootLayout2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    this.letterboxed = false;
                }
                else if (MainActivityMSDuo.hingeAngle2 >= 2 && !IsFoldableLandscape() && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && !this.isInMultiWindowMode()) {
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.rootLayout2.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    // The root's parent is the content FrameLayout, so its params are
                    // FrameLayout.LayoutParams.
                    layoutParams.height = (int)(displayMetrics.widthPixels * 0.75F);
                    this.rootLayout2.setLayoutParams(layoutParams);
                    this.letterboxed = true;
                }
                else if (MainActivityMSDuo.hingeAngle2 >= 2 && IsFoldableLandscape() && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && !this.isInMultiWindowMode()) {
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.rootLayout2.getLayoutParams();
                    layoutParams.gravity = Gravity.CENTER;
                    layoutParams.height = (int)(displayMetrics.widthPixels * 0.75F);
                    this.rootLayout2.setLayoutParams(layoutParams);
                    this.letterboxed = true;
                }
                else {
                    this.rootLayout2.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    this.letterboxed = false;
                }
            }
            this.gameSurfaceView.setVisibility(View.VISIBLE);
            this.extraSurfaceView.setVisibility(View.GONE);
            RelativeLayout.LayoutParams gameParams;
            RelativeLayout.LayoutParams extraParams;
            // In span layout the existing params are reused so their rules stay; otherwise fresh
            // full-size params are built.
            if (this.gameSurfaceView.getLayoutParams() != null && this.shouldUseSpanLayout()) {
                gameParams = (RelativeLayout.LayoutParams)this.gameSurfaceView.getLayoutParams();
                extraParams = (RelativeLayout.LayoutParams)this.extraSurfaceView.getLayoutParams();
            }
            else {
                gameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                extraParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            }
            gameParams.height = windowRect.height();
            extraParams.height = windowRect.height();
            this.visibleRect = windowRect;
            // When letterboxed, visibleRect starts at 0.75 of the window width and runs to the
            // bottom.
            if (this.letterboxed) {
                this.visibleRect = new Rect(windowRect.left, (int)(windowRect.width() * 0.75F), windowRect.right, windowRect.bottom);
            }
            // Split view: the game takes the bottom half, and the top half is shown 100 ms later
            // only if still spanned; a window 1840 tall gives two 920 halves and visibleRect
            // starting at 920.
            if (MainActivityMSDuo.foldModeEnabled && MainActivityMSDuo.spanEnabled && MainActivityMSDuo.hingeAngle2 >= 2 && this.shouldUseSpanLayout()
                    && IsAppSpanned(MainActivityMSDuo.instance2) && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
                gameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                gameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                gameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                this.gameSurfaceView.setVisibility(View.VISIBLE);
                gameParams.height = windowRect.height() / 2;
                this.gameSurfaceView.setLayoutParams(gameParams);
                final RelativeLayout.LayoutParams topParams = extraParams;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        topParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        topParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        topParams.height = windowRect.height() / 2;
                        if (MainActivityMSDuo.spanEnabled && MainActivityMSDuo.IsAppSpanned(MainActivityMSDuo.instance2)) {
                            MainActivityMSDuo.this.extraSurfaceView.setVisibility(View.VISIBLE);
                            MainActivityMSDuo.this.extraSurfaceView.setLayoutParams(topParams);
                        }
                    }
                }, 100L);
                this.visibleRect = new Rect(windowRect.left, windowRect.height() / 2, windowRect.right, windowRect.bottom);
            }
            else {
                this.gameSurfaceView.setLayoutParams(gameParams);
            }
            // This branch only runs on foldables, so remapping is always on here.
            this.touchRemapEnabled = IsFoldableDevices();
            JNIBridge.NativeResizeScreen(true);
            return;
        }
        // Display-mask path: both views start full size, the second-half view hidden and remapping
        // off until the end.
        RelativeLayout.LayoutParams gameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams extraParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.gameSurfaceView.setVisibility(View.VISIBLE);
        this.extraSurfaceView.setVisibility(View.GONE);
        this.touchRemapEnabled = false;
        this.visibleRect = windowRect;
        final int rotation = GetCurrentRotation(MainActivityMSDuo.instance2);
        if (this.shouldUseSpanLayout() && IsAppSpanned(MainActivityMSDuo.instance2) && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
            // Each panel is the window height minus the hinge, halved; 2784 minus 84 gives 1350.
            int halfHeight = (windowRect.height() - hinge.height()) / 2;
            // Only applies when the app was not spanned at launch.
            if (MainActivityMSDuo.initialSpanned == 0) {
                // Compensate for the status bar when the app was not spanned at launch
                final Rect visibleFrame = new Rect();
                // The status bar height, doubled, is added to the long side to form the expected
                // ratio; a mismatch above 0.001 means the window excludes it.
                MainActivityMSDuo.instance2.getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
                final int insets = visibleFrame.top * 2;
                final float longSide = windowRect.width() > windowRect.height() ? windowRect.width() : windowRect.height();
                final float shortSide = windowRect.width() < windowRect.height() ? windowRect.width() : windowRect.height();
                final float insetsF = insets;
                final float fullLong = longSide + insetsF;
                final float expectedRatio = fullLong / shortSide;
                final float actualRatio = this.getAspectRatio(windowRect);
                if ((actualRatio > expectedRatio ? actualRatio - expectedRatio : expectedRatio - actualRatio) > 0.001F) {
                    // The hinge is then scaled by short over long side; 84 with sides 2784 and
                    // 1800 gives about 54, so each half becomes (height − 54) / 2.
                    final float scaledHinge = hinge.height() / (fullLong - insetsF) * shortSide;
                    halfHeight = (windowRect.height() - (int)scaledHinge) / 2;
                }
            }
            gameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, halfHeight);
            gameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            gameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            gameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            extraParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, halfHeight);
            extraParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            extraParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            extraParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            if (showExtra) {
                this.extraSurfaceView.setVisibility(View.VISIBLE);
            }
            // The game sits in the lower panel, so visibleRect starts at window height minus
            // halfHeight.
            this.visibleRect = new Rect(windowRect.left, windowRect.height() - halfHeight, windowRect.right, windowRect.bottom);
        }
        // True on every device that reaches this branch with the second-half view created.
        this.touchRemapEnabled = IsDeviceSurfaceDuo(this);
        this.gameSurfaceView.setLayoutParams(gameParams);
        this.extraSurfaceView.setLayoutParams(extraParams);
    }
    
    /**
     * Classifies the posture into currentFoldMode: hinge below 2 is folded, HALF_OPENED is
     * tabletop, FLAT is unfolded, each split when spanned in a landscape rotation. With no feature
     * and an angle of 2 or more, the value is left unchanged.
     */
    @Override
    void computeFoldMode() {
        final int rotation = GetCurrentRotation(MainActivityMSDuo.instance2);
        if (MainActivityMSDuo.hingeAngle2 < 2) {
            this.currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_FOLDED_NORMAL_VIEW;
            return;
        }
        final FoldingFeature feature = MainActivityMSDuo.foldingFeature2;
        if (feature != null && feature.getState() == FoldingFeature.State.HALF_OPENED) {
            if (this.shouldUseSpanLayout() && IsAppSpanned(MainActivityMSDuo.instance2) && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
                this.currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_TABLETOP_SPLIT_VIEW;
                return;
            }
            this.currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_TABLETOP_NORMAL_VIEW;
            return;
        }
        final FoldingFeature feature2 = MainActivityMSDuo.foldingFeature2;
        if (feature2 != null && feature2.getState() == FoldingFeature.State.FLAT) {
            if (this.shouldUseSpanLayout() && IsAppSpanned(MainActivityMSDuo.instance2) && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
                this.currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_UNFOLDED_SPLIT_VIEW;
                return;
            }
            this.currentFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_UNFOLDED_NORMAL_VIEW;
        }
    }
    
    /**
     * Seeds previousFoldMode with the same classification only while it is null, then copies it to
     * currentFoldMode; later calls do nothing. With no feature and an angle of 2 or more both stay
     * null.
     */
    @Override
    void initFoldMode() {
        final int rotation = GetCurrentRotation(MainActivityMSDuo.instance2);
        if (this.previousFoldMode == null) {
            if (MainActivityMSDuo.hingeAngle2 < 2) {
                this.previousFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_FOLDED_NORMAL_VIEW;
            }
            else {
                final FoldingFeature feature = MainActivityMSDuo.foldingFeature2;
                if (feature != null && feature.getState() == FoldingFeature.State.HALF_OPENED) {
                    if (this.shouldUseSpanLayout() && IsAppSpanned(MainActivityMSDuo.instance2) && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
                        this.previousFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_TABLETOP_SPLIT_VIEW;
                    }
                    else {
                        this.previousFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_TABLETOP_NORMAL_VIEW;
                    }
                }
                else {
                    final FoldingFeature feature2 = MainActivityMSDuo.foldingFeature2;
                    if (feature2 != null && feature2.getState() == FoldingFeature.State.FLAT) {
                        if (this.shouldUseSpanLayout() && IsAppSpanned(MainActivityMSDuo.instance2) && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)) {
                            this.previousFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_UNFOLDED_SPLIT_VIEW;
                        }
                        else {
                            this.previousFoldMode = TRACKING_FOLD_MODE.TRACKING_FOLD_MODE_UNFOLDED_NORMAL_VIEW;
                        }
                    }
                }
            }
            this.currentFoldMode = this.previousFoldMode;
        }
    }
    
    /**
     * Runs on the UI thread and does nothing when the value is unchanged; enabling calls
     * refreshExtraScreen, disabling tears down an open Presentation, and the new value is
     * persisted.
     */
    @Override
    public void setExtraScreenEnabled(final boolean enabled) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivityMSDuo.extraScreenEnabled2 == enabled) {
                    return;
                }
                MainActivityMSDuo.extraScreenEnabled2 = enabled;
                if (enabled) {
                    MainActivityMSDuo.this.refreshExtraScreen();
                }
                else if (MainActivityMSDuo.extraScreen2 != null) {
                    MainActivityMSDuo.this.dismissExtraScreen();
                }
                SUtils.setPreference("EXTRA_SCREEN_ENABLED", Boolean.valueOf(MainActivityMSDuo.extraScreenEnabled2),
                        "EXTRA_SCREEN_SETTINGS_SHARED_PREFS");
            }
        });
    }
    
    /**
     * Foldables only: switches fold tracking and, when on, reports the saved posture and time to
     * native code.
     */
    @Override
    public void setFoldTrackingActive(final boolean enabled) {
        if (IsFoldableDevices()) {
            MainActivityMSDuo.foldModeEnabled = enabled;
            this.initFoldMode();
            // The first call starts the timing window and returns 0.
            final long secondPlayed = getSecondPlayed();
            this.computeFoldMode();
            final boolean enabledNow = MainActivityMSDuo.foldModeEnabled;
            // Turning tracking off marks the fold setup ready immediately.
            if (!enabledNow) {
                MainActivityMSDuo.foldReady = true;
            }
            // Sends the stored FOLD_STATE, or -1 if never saved, with stored FOLD_TIME plus
            // elapsed seconds and the current posture; stored 3 and 40 with 0 elapsed sends (3,
            // 40, current).
            if (this.previousFoldMode != null && enabledNow) {
                JNIBridge.NativeTriggerFold(AndroidUtils.GetPreferenceInt("FOLD_STATE", "FOLD_TRACKING_PREF", -1),
                        (int)(secondPlayed + AndroidUtils.GetPreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0)),
                        this.currentFoldMode.ordinal());
                AndroidUtils.SavePreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0);
                this.previousFoldMode = this.currentFoldMode;
                // 200 ms later the layout is rebuilt, the alert allowed and the spanned state
                // recorded. When tracking is on but no posture was known, foldReady keeps its old
                // value.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivityMSDuo.this.updateLayout(true);
                        MainActivityMSDuo.foldReady = true;
                        final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
                        if (activity != null) {
                            MainActivityMSDuo.this.wasSpanned = MainActivityMSDuo.IsAppSpanned(activity);
                        }
                    }
                }, 200L);
            }
        }
    }
    
    /**
     * Posts to the UI thread because view flags must change there.
     */
    @Override
    public void setKeepScreenOnAsync(final boolean keepScreenOn) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivityMSDuo.this.setSurfaceKeepScreenOn(keepScreenOn);
            }
        });
    }
    
    /**
     * Foldables only; the lock feeds updateOrientation's landscape choice.
     */
    @Override
    public void setLandscapeLock(final boolean landscape) {
        if (!IsFoldableDevices()) {
            return;
        }
        MainActivityMSDuo.foldLandscape = landscape;
        this.updateOrientation();
    }
    
    /**
     * Requests an orientation from the system auto-rotate setting and useSensor.
     */
    @Override
    public void applyAutoRotate(final boolean useSensor) {
        // Foldables, and display-mask devices in span mode, take their orientation from
        // updateOrientation instead.
        if (IsDeviceSurfaceDuo(this) && this.shouldUseSpanLayout() || IsFoldableDevices()) {
            return;
        }
        this.autoRotate = useSensor;
        final ContentResolver contentResolver = this.getContentResolver();
        // With auto-rotate off or useSensor false, the current orientation is locked in.
        if (Settings.System.getInt(contentResolver, "accelerometer_rotation", 0) != 1 || !useSensor) {
            int orientation = this.getOrientationCode();
            // On landscape devices PORTRAIT becomes LANDSCAPE and REVERSE_PORTRAIT becomes
            // REVERSE_LANDSCAPE; others pass through.
            if (this.isLandscapeDevice) {
                int adjusted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                if (orientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    adjusted = orientation;
                }
                if (adjusted == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
                else {
                    orientation = adjusted;
                }
            }
            this.setRequestedOrientation(orientation);
            return;
        }
        // Otherwise landscape devices follow the sensor within landscape and the rest get user
        // portrait.
        if (this.isLandscapeDevice) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            return;
        }
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
    }
    
    /**
     * The controller is reset before each new effect; nothing happens without the light feature.
     */
    @Override
    public void setLightEffect(final int mode, final int color1, final int color2, final int speed, final int brightness) {
        if (this.legionLightFeature) {
            this.legionLight.reset();
            this.legionLight.setEffect(mode, color1, color2, speed, brightness);
        }
    }
    
    /**
     * Stores the span settings and refreshes alert, orientation and layout on display-mask and
     * foldable devices.
     */
    @Override
    public void setSpanMode(final boolean enabled, final boolean flag) {
        if (!IsDeviceSurfaceDuo(this)) {
            return;
        }
        MainActivityMSDuo.spanEnabled = enabled;
        MainActivityMSDuo.spanFlag = flag;
        this.updateDuoAlert();
        this.updateOrientation();
        // The layout is rebuilt on the UI thread; foldables also record the spanned state and
        // replay the configuration 50 ms later.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MainActivityMSDuo.IsFoldableDevices()) {
                    final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
                    if (activity != null) {
                        MainActivityMSDuo.this.wasSpanned = MainActivityMSDuo.IsAppSpanned(activity);
                    }
                    MainActivityMSDuo.this.refreshConfiguration();
                }
                MainActivityMSDuo.this.updateLayout(true);
            }
        });
    }
    
    /**
     * Stores and persists the language; a visible alert is dismissed and nulled so updateDuoAlert
     * rebuilds it with the new texts.
     */
    @Override
    public void setGameLanguage(final String language) {
        MainActivityMSDuo.gameLanguage = language;
        MainActivity.languageCode = language;
        SUtils.setPreference("GAMELANG", language, "MSDUO_GAMELANG_PREF");
        final Dialog alert = this.landscapeAlert;
        if (alert != null && alert.isShowing()) {
            this.landscapeAlert.dismiss();
            this.landscapeAlert = null;
            this.updateDuoAlert();
        }
    }
    
    /**
     * Stores the game resolution used by touch remapping and the letterbox filter.
     */
    @Override
    public void setScreenSize(final int width, final int height) {
        this.gameRect = new Rect(0, 0, width, height);
    }
    
    /**
     * Runs getprop on every call. The answer depends only on whether a Presentation exists and on
     * the dock checks: external displays need a twin-view dock with isROGI, internal ones a
     * desktop dock, or a twin-view dock with isROGII or isROGIII. rogManager must be set.
     */
    @Override
    public boolean isExtraScreenDongle() {
        final String dongleType = ReadSystemProp("sys.asus.dongletype");
        if (dongleType.isEmpty()) {
            if (MainActivityMSDuo.displayType != 7) {
                final ExtraScreenPresentation extraScreen = MainActivityMSDuo.extraScreen2;
                if (extraScreen != null) {
                    extraScreen.getDisplay().toString().contains("station");
                }
            }
        }
        else {
            dongleType.equals("2");
        }
        if (!dongleType.isEmpty()) {
            dongleType.equals("3");
        }
        boolean twinViewDock;
        // Dock checks are only made when isROG is true; otherwise both stay false and the result
        // is false.
        if (this.rogManager.isROG()) {
            twinViewDock = this.rogManager.isTwinViewDock();
        }
        else {
            twinViewDock = false;
        }
        final boolean desktopDock = this.rogManager.isROG() ? this.rogManager.isDesktopDock() : false;
        if (MainActivityMSDuo.extraScreen2 != null) {
            if (MainActivityMSDuo.externalDisplay) {
                AndroidUtils.GetDeviceModel().contains("I001D");
                final boolean rogI = this.rogManager.isROGI();
                if (twinViewDock && rogI) {
                    return true;
                }
            }
            else {
                AndroidUtils.GetDeviceModel().contains("I001D");
                final boolean rogIIOrIII = this.rogManager.isROGII() || this.rogManager.isROGIII();
                if (desktopDock) {
                    return true;
                }
                if (twinViewDock && rogIIOrIII) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Before native code runs, request code 100 carries the installer's result; afterwards every
     * result goes to the lifecycle handler.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (this.nativeRunning) {
            this.lifecycleHelper.onActivityResult(requestCode, resultCode, intent);
            return;
        }
        if (requestCode == 100) {
            if (resultCode != Activity.RESULT_FIRST_USER) {
                // Code 4 restarts the app; any other non-success finishes and kills it,
                // relaunching only if an earlier exitGame(true) set restartRequested.
                if (resultCode == 4) {
                    this.exitGame(true);
                    return;
                }
                this.finish();
                this.restartGame();
                return;
            }
            // RESULT_FIRST_USER means success: native code is told music is off, the UI thread
            // pauses 300 ms, then native starts and the packs are converted and cleaned.
            JNIBridge.NativeUserMusicIsPlaying(false);
            try {
                Thread.sleep(300L);
            }
            catch (Exception ex) {}
            this.initAll();
            this.nativeRunning = true;
            this.convertAssetPacks();
            this.deleteTrashData();
        }
    }
    
    /**
     * Re-applies popups, layout and native screen size after a configuration change on
     * display-mask and foldable devices.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
        // Set before anything else so the next surfaceChanged can resize once.
        MainActivityMSDuo.configChanged = true;
        super.onConfigurationChanged(configuration);
        if (IsDeviceSurfaceDuo(this)) {
            if (IsFoldableDevices() && MainActivityMSDuo.foldModeEnabled) {
                JNIBridge.NativeUpdatePopupDefaultPosition();
            }
            if (PopUpsManager.IsPopupShow()) {
                if (IsFoldableDevices()) {
                    PopUpsManager.GetInstance().onScreenSizeChanged();
                }
                else {
                    PopUpsManager.GetInstance().getViewComponent().refreshLayout();
                }
            }
            ScreenManagerProvider.getScreenManager().onConfigurationChanged();
            // false keeps the second-half view hidden on display-mask devices until the posted
            // pass below.
            this.updateLayout(false);
            if (!this.gameRect.isEmpty() && !this.visibleRect.isEmpty()) {
                this.getAspectRatio(this.gameRect);
                this.getAspectRatio(this.visibleRect);
                if (this.nativeRunning && MainActivityMSDuo.nativeLoaded) {
                    // After the surface settles, the visible area's long and short sides are
                    // stored, so surfaceChanged skips a second resize for the same size.
                    this.gameSurfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            if (MainActivityMSDuo.instance2 != null) {
                                JNIBridge.NativeResizeScreen(true);
                                final int width = MainActivityMSDuo.instance2.visibleRect.width();
                                final int height = MainActivityMSDuo.instance2.visibleRect.height();
                                MainActivityMSDuo.surfaceWidth = width > height ? width : height;
                                MainActivityMSDuo.surfaceHeight = width >= height ? height : width;
                                MainActivityMSDuo.instance2.updateLayout(true);
                            }
                        }
                    });
                }
            }
        }
    }
    
    /**
     * Sets up services, rejects duplicate launches, then builds views and native links when the
     * library loaded, or reports the load failure.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        if (IsDeviceSurfaceDuo(this)) {
            if (IsFoldableDevices()) {
                (this.windowInfoAdapter2 = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.Companion.getOrCreate(this.getApplicationContext())))
                        .addWindowLayoutInfoListener(this, ContextCompat.getMainExecutor(this.getApplicationContext()), this.layoutConsumer);
            }
            final String name = this.getClass().getName();
            MainActivity.instance = this;
            // An instance of a class whose name lacks MainActivityMSDuo finishes and starts this
            // class instead; its onCreate still runs to the end.
            if (!name.contains("MainActivityMSDuo")) {
                final Intent intent = new Intent(this, MainActivityMSDuo.class);
                this.finish();
                this.startActivity(intent);
            }
            this.setupSensors();
            // Stores 1 or 0 for updateLayout's status-bar rule.
            MainActivityMSDuo.initialSpanned = IsAppSpanned(this) ? 1 : 0;
            MainActivity.languageCode = MainActivityMSDuo.gameLanguage = SUtils.getPreferenceString("GAMELANG", "", "MSDUO_GAMELANG_PREF");
        }
        (MainActivityMSDuo.assetsManager2 = new AssetsManagerPlugin()).onPluginStart(this, null);
        this.mediaRouter2 = (MediaRouter)this.getSystemService(Context.MEDIA_ROUTER_SERVICE);
        MainActivityMSDuo.extraScreenEnabled2 = SUtils.getPreferenceBoolean("EXTRA_SCREEN_ENABLED", true, "EXTRA_SCREEN_SETTINGS_SHARED_PREFS");
        FrameworkApplication.getContext(this);
        DataSharing.Init();
        // Play Services availability decides in onResume whether the installer is launched.
        this.playServicesAvailable = GooglePlayServicesUtils.getInstance().checkAvailability(this);
        this.launchIntent = this.getIntent();
        this.launchIntentPending = false;
        MainActivityMSDuo.duplicateLaunch = false;
        // For one phone model, a second MAIN launch on top of the task is closed; elsewhere any
        // non-root launch while an instance exists is closed. Both return before instance2 is
        // replaced.
        if (Device.getPhoneModel().equals("LM-V510N")) {
            if (!this.isTaskRoot()) {
                final String action = this.getIntent().getAction();
                if (action != null && action.equals(Intent.ACTION_MAIN)) {
                    MainActivityMSDuo.duplicateLaunch = true;
                    this.finish();
                    return;
                }
            }
        }
        else if (!this.isTaskRoot() && MainActivityMSDuo.instance2 != null) {
            MainActivityMSDuo.duplicateLaunch = true;
            this.finish();
            return;
        }
        MainActivityMSDuo.instance2 = this;
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        // Sizes are swapped so widthPixels is the long side.
        if (heightPixels > widthPixels) {
            final int swap = widthPixels;
            widthPixels = heightPixels;
            heightPixels = swap;
        }
        this.isLandscapeDevice = widthPixels > heightPixels;
        // Runs before the views exist, so it only requests an orientation.
        this.applyAutoRotate(true);
        this.nativeRunning = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            // ALWAYS lets the window draw into cutout areas in every orientation.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            this.getWindow().setAttributes(attributes);
        }
        GoogleFirebaseUtils.Init(this);
        CrashlyticsUtils.Init(this);
        MainActivityMSDuo.extraScreenEnabled2 = SUtils.getPreferenceBoolean("EXTRA_SCREEN_ENABLED", true, "EXTRA_SCREEN_SETTINGS_SHARED_PREFS");
        if (MainActivityMSDuo.nativeLoaded) {
            MainActivityMSDuo.networkReceiver2 = new UtilsNetworkStateReceiver();
            MainActivityMSDuo.batteryReceiver2 = new UtilsBatteryStateReceiver();
            MainActivityMSDuo.dockReceiver2 = new DockEventReceiver();
            this.initViews();
            if (Device.getPhoneModel().equals("ONEPLUS+A6003")) {
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            }
            OLPJNIUtils.SetActivity(this);
            JNIBridge.NativeSetActivity(this);
            // ROG detection mirrors loadAssetPacks: rogVersion2 ends at the highest generation
            // reported.
            if ((this.rogManager = new RogFeatureManager(this)).isROG()) {
                MainActivityMSDuo.isRog = 1;
                if (this.rogManager.isROGI()) {
                    MainActivityMSDuo.rogVersion2 = 1;
                }
                if (this.rogManager.isROGII()) {
                    MainActivityMSDuo.rogVersion2 = 2;
                }
                if (this.rogManager.isROGIII()) {
                    MainActivityMSDuo.rogVersion2 = 3;
                }
            }
            IsRogSave("IS_ROG", MainActivityMSDuo.isRog);
            IsRogSave("IS_ROG_VER", MainActivityMSDuo.rogVersion2);
            // Every layout pass refreshes the spanned flag, the landscape alert and the
            // orientation.
            if (IsDeviceSurfaceDuo(this)) {
                this.getWindow().getDecorView().getRootView().getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        MainActivityMSDuo.appSpanned2 = MainActivityMSDuo.IsAppSpanned(MainActivityMSDuo.instance2);
                        MainActivityMSDuo.this.updateDuoAlert();
                        MainActivityMSDuo.this.updateOrientation();
                    }
                });
            }
            return;
        }
        CustomPopup.ShowUnofficialWarn();
        this.reportLoadFailure();
    }
    
    /**
     * The thermal listener is removed first; a duplicate instance then returns without touching
     * nativeRunning.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.thermalListener2 != null) {
            ((PowerManager)this.getSystemService(Context.POWER_SERVICE)).removeThermalStatusListener(this.thermalListener2);
        }
        if (MainActivityMSDuo.duplicateLaunch) {
            return;
        }
        this.nativeRunning = false;
    }
    
    @Override
    public boolean onGenericMotionEvent(final MotionEvent motionEvent) {
        if (this.nativeRunning && this.inputController.onGenericMotion(motionEvent)) {
            return true;
        }
        return super.onGenericMotionEvent(motionEvent);
    }
    
    /**
     * While the landscape alert is shown every key is swallowed, and BACK shows a message.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        if (IsDeviceSurfaceDuo(this)) {
            final Dialog alert = this.landscapeAlert;
            if (alert != null && alert.isShowing()) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SUtils.ShowMessageFromID("CAN_GO_BACK", 300);
                }
                return true;
            }
        }
        // MENU goes to the input handler and is consumed even before native code runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.inputController.onKeyDown(keyCode, keyEvent);
            return true;
        }
        LowProfileListener.onKeyDown(this, keyCode);
        // A consumed BACK down is recorded so onKeyUp passes on the matching up.
        if (this.nativeRunning && this.inputController.onKeyDown(keyCode, keyEvent)) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                this.backKeyDown = true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    
    /**
     * Mirrors onKeyDown; a BACK up whose down was not consumed returns false.
     */
    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
        if (IsDeviceSurfaceDuo(this)) {
            final Dialog alert = this.landscapeAlert;
            if (alert != null && alert.isShowing()) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SUtils.ShowMessageFromID("CAN_GO_BACK", 300);
                }
                return true;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!this.backKeyDown) {
                return false;
            }
            this.backKeyDown = false;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.inputController.onKeyUp(keyCode, keyEvent);
            return true;
        }
        if (this.nativeRunning && this.inputController.onKeyUp(keyCode, keyEvent)) {
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }
    
    /**
     * launchIntent, not getIntent(), holds the newest intent, and the pending flag is cleared.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        this.launchIntentPending = false;
        this.launchIntent = intent;
    }
    
    /**
     * Pauses native forwarding and releases listeners, receivers and sensors registered in
     * onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (IsFoldableDevices()) {
            this.windowInfoAdapter2.removeWindowLayoutInfoListener(this.layoutConsumer);
        }
        if (IsDeviceSurfaceDuo(this)) {
            MainActivity.SetIsActivityVisible(false);
        }
        this.paused = true;
        MainActivityMSDuo.activityVisible2 = false;
        if (MainActivityMSDuo.nativeLoaded) {
            if (this.nativeRunning) {
                if (IsFoldableDevices()) {
                    if (MainActivityMSDuo.instance2 != null) {
                        if (MainActivityMSDuo.foldModeEnabled) {
                            JNIBridge.NativeHidenKeyboard();
                        }
                        // The lifecycle pause is skipped only in multi-window mode right after
                        // going from not spanned to spanned; wasSpanned false and spanned true in
                        // multi-window skips it.
                        if (this.wasSpanned == IsAppSpanned(this) || !IsAppSpanned(this) && this.wasSpanned != IsAppSpanned(this)
                                || !this.isInMultiWindowMode()) {
                            this.lifecycleHelper.onPause();
                        }
                        this.wasSpanned = IsAppSpanned(MainActivityMSDuo.instance2);
                    }
                    // Native code resizes 100 ms later on foldables.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            JNIBridge.NativeResizeScreen(true);
                        }
                    }, 100L);
                }
                else {
                    this.lifecycleHelper.onPause();
                }
            }
            // A finishing activity ends by killing the process in restartGame, before the
            // unregister calls below.
            if (this.isFinishing()) {
                this.nativeRunning = false;
                this.restartGame();
            }
            this.unregisterReceiver(MainActivityMSDuo.networkReceiver2);
            this.unregisterReceiver(MainActivityMSDuo.batteryReceiver2);
            this.unregisterReceiver(MainActivityMSDuo.dockReceiver2);
            this.mediaRouter2.removeCallback(this.routeCallback);
            if (IsDeviceSurfaceDuo(this)) {
                ScreenManagerProvider.getScreenManager().removeScreenInfoListener(this);
                final Sensor sensor = this.hingeSensor2;
                if (sensor != null) {
                    this.sensorManager2.unregisterListener(this.hingeListener, sensor);
                }
            }
        }
    }
    
    /**
     * Resumes the game or, before native code runs, launches the installer; then re-registers what
     * onPause removed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (IsFoldableDevices()) {
            this.windowInfoAdapter2.addWindowLayoutInfoListener(this, ContextCompat.getMainExecutor(this.getApplicationContext()), this.layoutConsumer);
        }
        // The base class reads its data file and ASTC support too on display-mask and foldable
        // devices.
        if (IsDeviceSurfaceDuo(this)) {
            MainActivity.CheckDataUsing();
            if (MainActivityMSDuo.nativeLoaded) {
                MainActivity.astcSupported = JNIBridge.NativeASTCDetect();
            }
            MainActivity.SetIsActivityVisible(true);
        }
        this.paused = false;
        CheckDataUsing();
        MainActivityMSDuo.activityVisible2 = true;
        if (!MainActivityMSDuo.nativeLoaded) {
            return;
        }
        MainActivityMSDuo.astcSupported2 = JNIBridge.NativeASTCDetect();
        if (this.nativeRunning) {
            this.lifecycleHelper.onResume();
        }
        else if (this.playServicesAvailable) {
            if (IsDeviceSurfaceDuo(this)) {
                final Dialog alert = this.landscapeAlert;
                if (alert != null && alert.isShowing()) {
                    this.landscapeAlert.dismiss();
                    this.landscapeAlert = null;
                }
            }
            // Each resume before native starts launches the installer with request 100, carrying
            // the launch extras; failures are ignored.
            try {
                final Intent intent = new Intent();
                intent.setClassName(this.getPackageName(), "com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller");
                intent.putExtras(this.getIntent());
                this.startActivityForResult(intent, 100);
            }
            catch (Exception ex) {}
        }
        if (!MainActivityMSDuo.popUpsInitialized2) {
            PopUpsBridgeClass.InitBridgeLibrary(this, this.rootLayout2);
            MainActivityMSDuo.popUpsInitialized2 = PopUpsBridgeClass.InitPopUps();
        }
        this.registerReceiver(MainActivityMSDuo.networkReceiver2, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        this.registerReceiver(MainActivityMSDuo.batteryReceiver2, UtilsBatteryStateReceiver.getIntentFilter());
        // A value of 1 for FORCE_CRASH_JAVA in the QA settings file forces a crash.
        final String overriddenSetting = SUtils.getOverriddenSetting("/sdcard/Android/data/com.solsatra.android.ANMP.GloftM5HM/files/qaTestingConfigs.txt",
                "FORCE_CRASH_JAVA");
        if (overriddenSetting != null && overriddenSetting.equals("1")) {
            CrashlyticsUtils.ForceCrashJava();
        }
        this.registerReceiver(MainActivityMSDuo.dockReceiver2, new IntentFilter(Intent.ACTION_DOCK_EVENT));
        this.mediaRouter2.addCallback(MediaRouter.ROUTE_TYPE_LIVE_VIDEO, this.routeCallback);
        JNIBridge.NativeUserMusicIsPlaying(false);
        if (IsFoldableDevices() && MainActivityMSDuo.foldModeEnabled) {
            JNIBridge.NativeHidenKeyboard();
        }
        if (IsDeviceSurfaceDuo(this)) {
            ScreenManagerProvider.getScreenManager().addScreenInfoListener(this);
            final Sensor sensor = this.hingeSensor2;
            if (sensor != null) {
                this.sensorManager2.registerListener(this.hingeListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            }
            // Foldables resize native code 100 ms after resume.
            if (IsFoldableDevices()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JNIBridge.NativeResizeScreen(true);
                    }
                }, 100L);
            }
        }
        // The refresh-rate preset is applied after every resume.
        this.applyRogFpsLimit();
    }
    
    @Override
    public void onScreenInfoChanged(final ScreenInfo screenInfo) {
        screenInfo.isDualMode();
    }
    
    /**
     * Foldables start receiving window-layout reports here as well as in onResume.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (IsFoldableDevices()) {
            this.windowInfoAdapter2.addWindowLayoutInfoListener(this, ContextCompat.getMainExecutor(this.getApplicationContext()), this.layoutConsumer);
        }
    }
    
    /**
     * Tears down the Presentation and, with fold tracking on, saves the posture and time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        final Dialog extraScreen = MainActivityMSDuo.extraScreen2;
        // Dialog posts its dismiss callback, so by the time the listener runs extraScreen2 is null
        // and native code is not told twice.
        if (extraScreen != null) {
            JNIBridge.NativeOnPresentationDisplayDismissed(MainActivityMSDuo.extraScreen2.getSurfaceView().getHolder().getSurface());
            extraScreen.dismiss();
            MainActivityMSDuo.extraScreen2 = null;
            MainActivityMSDuo.extraScreenActive = false;
            MainActivityMSDuo.extraTouchActive = false;
        }
        if (IsFoldableDevices()) {
            this.windowInfoAdapter2.removeWindowLayoutInfoListener(this.layoutConsumer);
            // Same saving as exitGame: stored FOLD_TIME plus the seconds in the current window.
            if (MainActivityMSDuo.foldModeEnabled && this.previousFoldMode != null) {
                this.initFoldMode();
                final long seconds = getSecondPlayed() + AndroidUtils.GetPreferenceInt("FOLD_TIME", "FOLD_TRACKING_PREF", 0);
                this.computeFoldMode();
                final SharedPreferences.Editor edit = this.getApplicationContext().getSharedPreferences("FOLD_TRACKING_PREF", Context.MODE_PRIVATE).edit();
                edit.putInt("FOLD_STATE", this.currentFoldMode.ordinal());
                edit.putInt("FOLD_TIME", (int)seconds);
                edit.commit();
                this.previousFoldMode = this.currentFoldMode;
            }
        }
    }
    
    /**
     * Filters touches on display-mask and foldable devices, then forwards the rest to the game.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        if (IsDeviceSurfaceDuo(this)) {
            final Dialog alert = this.landscapeAlert;
            // A visible alert swallows every touch.
            if (alert != null && alert.isShowing()) {
                return true;
            }
            if (this.letterboxed) {
                final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
                if (activity != null) {
                    int width = activity.gameRect.width();
                    final int height = MainActivityMSDuo.instance2.gameRect.height();
                    int visibleWidth = MainActivityMSDuo.instance2.visibleRect.width();
                    final int visibleHeight = MainActivityMSDuo.instance2.visibleRect.height();
                    if (width > 0 && height > 0 && visibleWidth > 0 && visibleHeight > 0) {
                        if (width >= height) {
                            width = height;
                        }
                        if (visibleWidth >= visibleHeight) {
                            visibleWidth = visibleHeight;
                        }
                        // Ignore touches in the letterbox bars
                        final int offset = (width - visibleWidth) / 2;
                        final float y = motionEvent.getY();
                        // With short sides 1840 for the game and 1380 visible, the offset is 230
                        // and only y from 230 to 1610 passes.
                        if (y < offset || y > visibleWidth + offset) {
                            return true;
                        }
                    }
                }
            }
        }
        final boolean showing = MainActivityMSDuo.extraScreenActive;
        // The activity forwards when the presentation and touch flags are both false or both true;
        // ExtraScreenPresentation forwards in the opposite cases, so each combination has one path
        // to native code.
        if ((!showing && !MainActivityMSDuo.extraTouchActive || showing && MainActivityMSDuo.extraTouchActive) && this.dispatchTouchToGame(motionEvent)) {
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }
    
    @Override
    public void onTrimMemory(final int level) {
        super.onTrimMemory(level);
        if (MainActivityMSDuo.nativeLoaded) {
            JNIBridge.NotifyTrimMemory(level);
        }
    }
    
    /**
     * On focus gain, auto-rotation is re-applied when last enabled and immersive mode restored.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (MainActivityMSDuo.nativeLoaded) {
            if (hasFocus) {
                if (this.autoRotate) {
                    this.applyAutoRotate(true);
                }
                LowProfileListener.ActivateImmersiveMode(this);
                return;
            }
            final ExtraScreenPresentation extraScreen = MainActivityMSDuo.extraScreen2;
            if (extraScreen != null) {
                extraScreen.isTouchActive();
            }
        }
    }
    
    /**
     * Display-mask devices only: reports rotation to native code and shows the landscape alert
     * while the app is on one panel in a portrait rotation.
     */
    @Override
    public void updateDuoAlert() {
        if (IsDeviceSurfaceDuo(this) && !IsFoldableDevices()) {
            final MainActivityMSDuo activity = MainActivityMSDuo.instance2;
            if (activity != null) {
                // Stored as displayRotation before any adjustment.
                int rotation = GetCurrentRotation(activity);
                this.displayRotation = rotation;
                MainActivityMSDuo.appSpanned2 = IsAppSpanned(this);
                if (!IsFoldableDevices()) {
                    if (!MainActivityMSDuo.appSpanned2) {
                        final int[] location = new int[2];
                        this.getWindow().getDecorView().getLocationOnScreen(location);
                        final Rect windowRect = GetWindowRect(this);
                        if (windowRect.width() > windowRect.height()) {
                            windowRect.width();
                        }
                        else {
                            windowRect.height();
                        }
                        final int shortSide = windowRect.width() < windowRect.height() ? windowRect.width() : windowRect.height();
                        final int x = location[0];
                        final int y = location[1];
                        final boolean portrait = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
                        // A window placed to the right, or below the top inside the short side,
                        // sits on the second panel.
                        final boolean onSecondScreen = x == 0 && y > 0 && y < shortSide || x > 0;
                        // A second-panel window in a landscape rotation is reported as ROTATION_0;
                        // for ROTATION_90 at y 1434 with short side 1800 it becomes 0 and the
                        // alert can appear.
                        if (portrait != onSecondScreen && onSecondScreen) {
                            rotation = 0;
                        }
                    }
                    if (this.nativeRunning && MainActivityMSDuo.nativeLoaded) {
                        // Spanned layouts send -1 instead of a rotation.
                        JNIBridge.NativeOnDisplayRotation(MainActivityMSDuo.appSpanned2 ? -1 : rotation);
                    }
                }
                if (!IsFoldableDevices()) {
                    // Landscape rotations and spanned windows hide the alert.
                    if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270 || MainActivityMSDuo.appSpanned2) {
                        final Dialog alert = this.landscapeAlert;
                        if (alert != null && alert.isShowing()) {
                            this.landscapeAlert.dismiss();
                            this.landscapeAlert = null;
                        }
                        return;
                    }
                }
                else {
                    if (MainActivityMSDuo.foldingFeature2 == null) {
                        final Dialog alert = this.landscapeAlert;
                        if (alert != null && alert.isShowing()) {
                            this.landscapeAlert.dismiss();
                            this.landscapeAlert = null;
                        }
                        return;
                    }
                    final Rect bounds = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(this).getBounds();
                    if (bounds.width() > bounds.height() || this.shouldUseSpanLayout() && MainActivityMSDuo.foldModeEnabled || !MainActivityMSDuo.foldReady
                            || MainActivityMSDuo.hingeAngle2 <= 2) {
                        final Dialog alert = this.landscapeAlert;
                        if (alert != null && alert.isShowing()) {
                            this.landscapeAlert.dismiss();
                            this.landscapeAlert = null;
                        }
                        return;
                    }
                }
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!MainActivityMSDuo.this.isFinishing()) {
                            // The alert is built once and reused; setGameLanguage nulls it to
                            // rebuild.
                            if (MainActivityMSDuo.this.landscapeAlert == null) {
                                final String title = MainActivityMSDuo.GetSurfaceProDuoAlertTitleLoc(MainActivityMSDuo.instance2);
                                final String content = MainActivityMSDuo.GetSurfaceProDuoAlertContentLoc(MainActivityMSDuo.instance2);
                                final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivityMSDuo.this);
                                builder.setTitle(null);
                                // BACK only shows a message; the dialog is not cancelable, so it
                                // stays.
                                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            SUtils.ShowMessageFromID("CAN_GO_BACK", 300);
                                        }
                                        return false;
                                    }
                                });
                                final View view = (RelativeLayout)LayoutInflater.from(MainActivityMSDuo.instance2)
                                        .inflate(R.layout.surface_duo_alert, null, false);
                                final TextView titleView = (TextView)view.findViewById(R.id.surface_duo_alert_title);
                                final TextView contentView = (TextView)view.findViewById(R.id.surface_duo_alert_content);
                                titleView.setText(title);
                                contentView.setText(content);
                                builder.setView(view);
                                MainActivityMSDuo.this.landscapeAlert = builder.create();
                                MainActivityMSDuo.this.landscapeAlert.setCancelable(false);
                                MainActivityMSDuo.this.landscapeAlert.setCanceledOnTouchOutside(false);
                            }
                            if (!MainActivityMSDuo.this.landscapeAlert.isShowing()) {
                                MainActivityMSDuo.this.landscapeAlert.show();
                            }
                            // The size in pixels is set after show, once the dialog window exists.
                            MainActivityMSDuo.this.landscapeAlert.getWindow().setLayout(1200, 900);
                        }
                    }
                });
            }
        }
    }
    
    @Override
    public void forwardScroll(final int type, final int strength, final int duration) {
        this.displayController.prepare();
        this.displayController.onScroll(type, strength, duration);
    }
    
    @Override
    public void forwardKey(final int type, final int strength) {
        this.displayController.prepare();
        this.displayController.onKey(type, strength);
    }
    
    /**
     * Registers the five asset packs, refreshes their state and repeats onCreate's activity
     * registration and ROG detection.
     */
    @Override
    public void loadAssetPacks() {
        AssetsManagerPlugin.AddAssetPack(MainActivityMSDuo.assetPackHigh0);
        AssetsManagerPlugin.AddAssetPack(MainActivityMSDuo.assetPackHigh1);
        AssetsManagerPlugin.AddAssetPack(MainActivityMSDuo.assetPackHigh2);
        AssetsManagerPlugin.AddAssetPack(MainActivityMSDuo.assetPackHigh3);
        AssetsManagerPlugin.AddAssetPack(MainActivityMSDuo.assetPackHigh4);
        AssetsManagerPlugin.refreshAssetPackState();
        if (Device.getPhoneModel().equals("ONEPLUS+A6003")) {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        OLPJNIUtils.SetActivity(this);
        JNIBridge.NativeSetActivity(this);
        // rogManager is recreated each time.
        if ((this.rogManager = new RogFeatureManager(this)).isROG()) {
            MainActivityMSDuo.isRog = 1;
            if (this.rogManager.isROGI()) {
                MainActivityMSDuo.rogVersion2 = 1;
            }
            if (this.rogManager.isROGII()) {
                MainActivityMSDuo.rogVersion2 = 2;
            }
            if (this.rogManager.isROGIII()) {
                MainActivityMSDuo.rogVersion2 = 3;
            }
        }
        IsRogSave("IS_ROG", MainActivityMSDuo.isRog);
        IsRogSave("IS_ROG_VER", MainActivityMSDuo.rogVersion2);
    }
    
    /**
     * Hands the surface to native code on the first change after a detach; later size changes
     * while attached are not forwarded here.
     */
    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, int width, final int height) {
        if (this.nativeRunning && this.surfaceDetached) {
            this.surfaceDetached = false;
            JNIBridge.NativeSurfaceChanged(surfaceHolder.getSurface(), width, height);
            // ARC devices resize on every handoff except the first.
            if (getActivityContext().getPackageManager().hasSystemFeature("org.chromium.arc.device_management")) {
                if (!MainActivityMSDuo.firstArcSurface) {
                    JNIBridge.NativeResizeScreen(false);
                }
                MainActivityMSDuo.firstArcSurface = false;
            }
            // width is reused as the short side.
            int longSide;
            if (width > height) {
                longSide = width;
            }
            else {
                longSide = height;
            }
            if (width >= height) {
                width = height;
            }
            // A resize needs both sides changed: recorded 2208x1840 then 1840x2208 keeps the same
            // sides, and 2754x1840 keeps the short one, so neither resizes.
            if (MainActivityMSDuo.configChanged && longSide != MainActivityMSDuo.surfaceWidth && width != MainActivityMSDuo.surfaceHeight) {
                JNIBridge.NativeResizeScreen(true);
                MainActivityMSDuo.configChanged = false;
            }
            MainActivityMSDuo.surfaceWidth = longSide;
            MainActivityMSDuo.surfaceHeight = width;
        }
        // A presentation request queued by setDongleType while detached is retried once here.
        if (MainActivityMSDuo.extraScreenEnabled2 && MainActivityMSDuo.pendingExtraScreen) {
            MainActivityMSDuo.pendingExtraScreen = false;
            this.refreshExtraScreen();
        }
    }
    
    /**
     * Native code gets a null surface and the next surfaceChanged reattaches.
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        if (this.nativeRunning) {
            this.surfaceDetached = true;
            JNIBridge.NativeSurfaceChanged(null, 0, 0);
        }
    }
    
    /**
     * extraScreen2 must be non-null; callers check first. Native code is notified before the
     * dialog closes.
     */
    @Override
    void dismissExtraScreen() {
        JNIBridge.NativeOnPresentationDisplayDismissed(MainActivityMSDuo.extraScreen2.getSurfaceView().getHolder().getSurface());
        MainActivityMSDuo.extraScreen2.dismiss();
        MainActivityMSDuo.extraScreen2 = null;
        MainActivityMSDuo.extraScreenActive = false;
        MainActivityMSDuo.extraTouchActive = false;
    }
    
    /**
     * True when the long side is more than twice the short side and the hinge angle is above 0:
     * 2520x1080 at 5 degrees gives true, 2208x1840 false, and any size at 0 false.
     */
    @Override
    public boolean isWideScreen() {
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        this.getWindowManager().getDefaultDisplay().getRotation();
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        if (heightPixels > widthPixels) {
            final int swap = widthPixels;
            widthPixels = heightPixels;
            heightPixels = swap;
        }
        return (float)widthPixels / heightPixels > 2.0F && MainActivityMSDuo.hingeAngle2 > 0;
    }
    
    /**
     * Space-joined process names with a trailing space, such as com.x com.x:remote followed by a
     * space.
     */
    @Override
    public String getRunningProcessNames() {
        final ActivityManager activityManager = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        String processes = "";
        if (activityManager != null) {
            final Iterator<ActivityManager.RunningAppProcessInfo> iterator = activityManager.getRunningAppProcesses().iterator();
            while (iterator.hasNext()) {
                processes = processes + iterator.next().processName + " ";
            }
        }
        return processes;
    }
    
    /**
     * The surface reaches native code in surfaceChanged.
     */
    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
    }
    
    /**
     * Full-screen dialog on the secondary display holding one SurfaceView that it hands to native
     * code, forwarding keys to the activity and remapping touches onto the main display.
     */
    private static final class ExtraScreenPresentation extends Presentation implements SurfaceHolder.Callback2
    {
        /**
         * Created lazily once and re-installed on each focus gain; every visibility change
         * restores the immersive flags.
         */
        private View.OnSystemUiVisibilityChangeListener uiVisibilityListener;
        /**
         * True until the surface is handed over, and again after it is destroyed, so each surface
         * reaches native code once.
         */
        boolean surfaceReady;
        /**
         * True while a pointer is down or moving; read by the activity on focus loss.
         */
        private boolean touchActive;
        private SurfaceView surfaceView;
        private RelativeLayout container;
        private MainActivityMSDuo activity;
        /**
         * Returned by getDisplay so refreshExtraScreen compares against the display this was built
         * for.
         */
        private Display display;
        
        public ExtraScreenPresentation(final MainActivityMSDuo activity, final Display display, final int theme) {
            super(activity, display, theme);
            this.surfaceReady = true;
            this.touchActive = false;
            this.surfaceView = null;
            this.container = null;
            this.activity = activity;
            this.display = display;
        }
        
        private void hideSystemUi() {
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        
        /**
         * Re-registering is harmless because the same listener object is reused.
         */
        private void registerUiVisibilityListener() {
            if (this.uiVisibilityListener == null) {
                this.uiVisibilityListener = new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(final int visibility) {
                        ExtraScreenPresentation.this.hideSystemUi();
                    }
                };
            }
            this.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this.uiVisibilityListener);
        }
        
        /**
         * API level TIRAMISU and later route back gestures at overlay priority to the activity.
         */
        private void registerBackCallback() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && this.getWindow() != null) {
                this.getWindow().getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, new OnBackInvokedCallback() {
                    @Override
                    public void onBackInvoked() {
                        ExtraScreenPresentation.this.activity.triggerBackInvoked();
                    }
                });
            }
        }
        
        public RelativeLayout getContainer() {
            return this.container;
        }
        
        public SurfaceView getSurfaceView() {
            return this.surfaceView;
        }
        
        public boolean isTouchActive() {
            return this.touchActive;
        }
        
        @Override
        public Display getDisplay() {
            return this.display;
        }
        
        /**
         * Builds the content inside onCreate because the window exists only then; the keyboard
         * moves here on docks.
         */
        @Override
        protected void onCreate(final Bundle bundle) {
            super.onCreate(bundle);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            final Context context = this.getContext();
            this.container = new RelativeLayout(context);
            (this.surfaceView = new SurfaceView(context)).setEnabled(true);
            this.surfaceView.getHolder().addCallback(this);
            this.container.addView(this.surfaceView);
            this.setContentView(this.container);
            if (MainActivity.IsFoldableDevices()) {
                this.registerBackCallback();
            }
            if (this.activity.isExtraScreenDongle()) {
                AndroidUtils.ChangeVKeyboardViewGroup(this.getContainer());
            }
        }
        
        @Override
        public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
            return this.activity.onKeyDown(keyCode, keyEvent);
        }
        
        @Override
        public boolean onKeyUp(final int keyCode, final KeyEvent keyEvent) {
            return this.activity.onKeyUp(keyCode, keyEvent);
        }
        
        /**
         * POINTER_UP clears touchActive even if other pointers remain down.
         */
        @Override
        public boolean onTouchEvent(final MotionEvent motionEvent) {
            switch (motionEvent.getActionMasked()) {
                default: {
                    this.touchActive = false;
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    this.touchActive = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    this.touchActive = true;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    this.touchActive = true;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP: {
                    this.touchActive = false;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    this.touchActive = false;
                    break;
                }
            }
            final MotionEvent touchEvent = MotionEvent.obtain(motionEvent);
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Coordinates are scaled from this display to the main display; a touch at (960, 540)
            // on 1920x1080 maps to (1104, 920) on 2208x1840.
            touchEvent.setLocation(motionEvent.getX() * displayMetrics.widthPixels / this.getDisplay().getWidth(), motionEvent.getY() * displayMetrics.heightPixels / this.getDisplay().getHeight());
            if (((this.activity.isExtraScreenShowing() && !this.activity.isExtraTouchActive()) || (!this.activity.isExtraScreenShowing() && this.activity.isExtraTouchActive())) && this.activity.dispatchTouchToGame(touchEvent)) {
                return true;
            }
            return super.onTouchEvent(motionEvent);
        }
        
        @Override
        public void onWindowFocusChanged(final boolean hasFocus) {
            super.onWindowFocusChanged(hasFocus);
            if (hasFocus) {
                this.hideSystemUi();
                this.registerUiVisibilityListener();
            }
        }
        
        /**
         * Hands the surface over only when native code runs and it has not already been handed
         * over.
         */
        @Override
        public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
            if (this.activity.nativeRunning && this.surfaceReady) {
                JNIBridge.NativeExtraSurfaceChanged(surfaceHolder.getSurface());
                this.surfaceReady = false;
            }
        }
        
        @Override
        public void surfaceCreated(final SurfaceHolder surfaceHolder) {
            this.hideSystemUi();
            this.registerUiVisibilityListener();
        }
        
        @Override
        public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
            // With native code stopped, nothing is sent and surfaceReady keeps its value.
            if (!this.activity.nativeRunning) {
                return;
            }
            JNIBridge.NativeExtraSurfaceDestroyed(surfaceHolder.getSurface());
            this.surfaceReady = true;
        }
        
        @Override
        public void surfaceRedrawNeeded(final SurfaceHolder surfaceHolder) {
        }
    }
    
    /**
     * Second-panel surface in split layouts; hands its surface to native code once per create and
     * destroy cycle and swallows its own touches.
     */
    private static final class ExtraSurfaceView extends SurfaceView implements SurfaceHolder.Callback2
    {
        /**
         * Must be set before the holder callback fires; initViews sets it before adding the
         * callback.
         */
        private MainActivity activity;
        private boolean surfaceReady;
        
        public ExtraSurfaceView(final Context context) {
            super(context);
            this.activity = null;
            this.surfaceReady = true;
        }
        
        public void setActivity(final MainActivity activity) {
            this.activity = activity;
        }
        
        /**
         * Same one-time handoff as the presentation, keyed on isGameRunning.
         */
        @Override
        public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
            if (this.activity.isGameRunning() && this.surfaceReady) {
                JNIBridge.NativeExtraSurfaceChanged(surfaceHolder.getSurface());
                this.surfaceReady = false;
            }
        }
        
        @Override
        public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        }
        
        @Override
        public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
            if (!this.activity.isGameRunning()) {
                return;
            }
            JNIBridge.NativeExtraSurfaceDestroyed(surfaceHolder.getSurface());
            this.surfaceReady = true;
        }
        
        @Override
        public void surfaceRedrawNeeded(final SurfaceHolder surfaceHolder) {
        }
        
        /**
         * Touches on the top panel never reach the activity or the game.
         */
        @Override
        public boolean onTouchEvent(final MotionEvent motionEvent) {
            return true;
        }
    }
    
    /**
     * Ordinals are saved as FOLD_STATE and passed to NativeTriggerFold, so reordering the
     * constants changes stored and reported values.
     */
    enum TRACKING_FOLD_MODE
    {
        TRACKING_FOLD_MODE_FOLDED_NORMAL_VIEW, 
        TRACKING_FOLD_MODE_TABLETOP_NORMAL_VIEW, 
        TRACKING_FOLD_MODE_TABLETOP_SPLIT_VIEW, 
        TRACKING_FOLD_MODE_UNFOLDED_NORMAL_VIEW, 
        TRACKING_FOLD_MODE_UNFOLDED_SPLIT_VIEW;
    }
}
