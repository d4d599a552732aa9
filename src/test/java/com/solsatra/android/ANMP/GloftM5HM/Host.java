/*
 * Plays the Android host's part for the tests. newProcess puts the game's static state back to its
 * start values, and device installs what a device would have. launch and start drive the launcher
 * activity to resumed. inFront brings up the activity the app started last. giveSurface hands over
 * the game surface, packs copies the sample asset packs, and idle runs the main looper. Tests call
 * newProcess, then device, then launch, because what the launch does depends on both.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Vector;
import java.util.stream.Stream;

/** Plays the Android host's part for the start path: what the device would do, and nothing more. */
public class Host {
    /** A new process: the game's static state as it is before anything ran. */
    public static void newProcess() throws ReflectiveOperationException {
        // Static fields keep their values between tests in the same JVM, so each one is set back
        // here by hand.
        MainActivity.instance = null;
        MainActivity.assetPacksAdded = false;
        GameInstaller.m_sInstance = null;
        // AssetsManagerPlugin is loaded by name, and its private static fields are written through
        // reflection.
        Class<?> plugin = Class.forName("com.solsatra.android.ANMP.GloftM5HM.installer.AssetsManagerPlugin");
        set(plugin, "assetPacks", new HashMap<>());
        set(plugin, "packNames", new Vector<>());
        for (String flag : new String[]{"wifiAccepted", "packFetched", "assetPathsReady"}) set(plugin, flag, false);
        for (String time : new String[]{"lastCompletionCheckMs", "lastRefreshMs"}) set(plugin, time, 0L);
        set(MainActivity.class, "popUpsInitialized", false);
        set(GL2JNILib.class, "activityRef", null);
        EngineRecorder.calls.clear();
    }

    /**
     * The method sets a static field, whether private or not, so the target object is null. If the
     * name does not exist, getDeclaredField throws, and the test fails at once.
     */
    private static void set(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The device: Google Play services installed (the game data comes through it), the app's native library folder. */
    public static void device() {
        // This sets the folder the app sees as its native library directory.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = "/data/app/GloftM5HM/lib/x86_64";
        PackageInfo info = new PackageInfo();
        info.packageName = "com.google.android.gms";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        // The package is installed as an enabled com.google.android.gms, so the app finds Play
        // services present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Starts the activity that the manifest's launcher intent names and drives it to resumed. */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launcher intent, so whatever activity the manifest
        // names is the one launched.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return start(Robolectric.buildActivity(cls, intent));
    }

    /** Drives an activity to resumed; one that finishes in onCreate goes no further, as on a device. */
    public static <T extends Activity> ActivityController<T> start(ActivityController<T> controller) {
        controller.create();
        // An activity that finished in onCreate stays created only. The caller checks isFinishing
        // to find its hand-over.
        if (controller.get().isFinishing()) return controller;
        // The rest of the lifecycle runs in Android's order, through to the top resumed activity.
        return controller.start().postCreate(null).resume().visible().topActivityResumed(true);
    }

    /** Brings the activity that the app started last in front and resumes it, as Android does; null when it started none. */
    public static Activity inFront() throws ClassNotFoundException {
        // The method takes the next intent the application started off the queue. A second call
        // returns the one after it, or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        return start(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)).get();
    }

    /** Gives the activity's surface holder callback its surface, as Android does once the window shows. */
    public static void giveSurface(Activity activity, int width, int height) {
        SurfaceView surface = gameSurface(activity.getWindow().getDecorView());
        SurfaceHolder holder = surface.getHolder();
        // The activity itself must implement SurfaceHolder.Callback; otherwise this cast throws.
        SurfaceHolder.Callback callback = (SurfaceHolder.Callback) activity;
        // The callbacks come in Android's order: created first, then changed with RGBA_8888 and
        // the given size.
        callback.surfaceCreated(holder);
        callback.surfaceChanged(holder, android.graphics.PixelFormat.RGBA_8888, width, height);
    }

    /** The game's surface: the plain SurfaceView (a dual-screen layout also holds a second surface of its own class). */
    private static SurfaceView gameSurface(View view) {
        // The class must match exactly, so SurfaceView subclasses such as a second surface are
        // passed over.
        if (view.getClass() == SurfaceView.class) return (SurfaceView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                SurfaceView found = gameSurface(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The search is depth-first and returns the first match in tree order. It uses isInstance, so
     * subclasses of the type also match.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A copy of the sample asset packs (src/test/resources/assetpacks) in a new folder. */
    public static File packs() throws IOException {
        // The path is relative to the working directory, so the tests must run from the module
        // root.
        Path from = Paths.get("src/test/resources/assetpacks");
        Path to = Files.createTempDirectory("assetpacks");
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                // The path goes through a string so it resolves under the new folder even if the
                // two paths belong to different file systems.
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target);
            }
        }
        return to.toFile();
    }

    /**
     * idleFor moves the looper clock forward by millis and runs every task that falls due. With 0
     * it runs only the tasks already due.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
