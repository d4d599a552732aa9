/*
 * Walks the app's start path as far as this host can take it. It launches the app, follows a
 * hand-over if the launcher finishes at once, gives MainActivity its surface, and runs the
 * installer if MainActivity asked for one. The installer is stepped 500 ms at a time for up to 60
 * s. That ends in one of three ways: another activity comes to the front, the installer finishes
 * and its result goes back to the game, or the installer is still waiting. Progress goes to
 * standard output, and the screen left showing is drawn to target/screen.png. The qualifiers give
 * a 640x360 landscape mdpi screen. NATIVE graphics mode makes draw produce real pixels.
 */
package com.solsatra.android.ANMP.GloftM5HM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.installer.GameInstaller;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README "Start"): Robolectric plays the Android host. It starts the app from its
 * launcher intent, gives MainActivity its surface, runs the installer it asks for, hands the result
 * back, and writes what shows at the end to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-mdpi", shadows = EngineRecorder.class)
public class Launcher {
    /**
     * This is the upper bound, in milliseconds, on the installer loop's simulated time.
     */
    private static final long INSTALL_LIMIT_MS = 60000;
    /**
     * waited grows in steps of 500, so it equals 2000 exactly once, on the fourth step, and the
     * video is ended only then.
     */
    private static final long INTRO_VIDEO_MS = 2000;
    private static final String DISPLAY_MASK = "com.microsoft.device.display.displaymask";

    @Test
    public void start() throws Exception {
        Host.newProcess();
        Host.device();
        System.out.println("asset pack folder (assetpacks.dir): " + System.getProperty("assetpacks.dir"));
        // Setting the displaymask system property to true declares this device feature before the
        // launch.
        if (Boolean.getBoolean("displaymask")) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(DISPLAY_MASK, true);
            System.out.println("device feature: " + DISPLAY_MASK);
        }
        ActivityController<? extends Activity> main = Host.launch();
        // If the launcher finished during onCreate, the activity it started is the hand-over
        // target; otherwise there is none.
        Intent handOver = main.get().isFinishing() ? shadowOf(main.get()).getNextStartedActivity() : null;
        if (handOver != null) {
            String name = handOver.getComponent().getClassName();
            System.out.println(main.get().getClass().getSimpleName() + " hands over to " + name);
            main = Host.start(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), handOver));
        }
        // The cast assumes the launch, with any hand-over, ended on a MainActivity.
        MainActivity activity = (MainActivity) main.get();
        Host.giveSurface(activity, 640, 360);
        System.out.println(activity.getClass().getSimpleName() + ": " + activity.getLifecycle().getCurrentState());
        View shown = activity.getWindow().getDecorView();

        // A null request means MainActivity asked for no installer, and the loop is skipped.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request != null) {
            System.out.println("installer requested: " + request.intent.getComponent().getClassName()
                    + " (request " + request.requestCode + ")");
            // The same start is also queued as a plain started activity. Draining it keeps
            // Host.inFront from taking the installer request for a screen in front.
            shadowOf(activity).getNextStartedActivity();
            // MainActivity is paused and stopped, as Android does when the installer covers it.
            main.pause().stop();
            ActivityController<GameInstaller> installer = Robolectric.buildActivity(GameInstaller.class, request.intent).setup();
            long waited = 0;
            Activity front = null;
            while (!installer.get().isFinishing() && front == null && waited < INSTALL_LIMIT_MS) {
                Host.idle(500);
                waited += 500;
                // Completion is signalled once the intro clip has had its time, so the installer
                // can move past it.
                if (waited == INTRO_VIDEO_MS) endIntroVideo(installer.get());
                front = Host.inFront();
            }
            if (front != null) {
                // The installer is paused because another activity now covers it.
                installer.pause();
                System.out.println("installer waiting after " + waited + " ms: for the player's answer on the screen in front, "
                        + front.getClass().getName());
                shown = front.getWindow().getDecorView();
            } else if (installer.get().isFinishing()) {
                int result = shadowOf(installer.get()).getResultCode();
                System.out.println("installer finished after " + waited + " ms with result " + result);
                // The result code is handed back to MainActivity under the original request
                // intent. MainActivity then goes through restart, start and resume and gets a new
                // surface, as on returning from the installer.
                shadowOf(activity).receiveResult(request.intent, result, null);
                main.restart().start().resume();
                Host.giveSurface(activity, 640, 360);
                Host.idle(500);
                System.out.println("game running: " + activity.isGameRunning());
                System.out.println("engine calls: " + EngineRecorder.calls);
                // The field name depends on the class: MainActivityMSDuo keeps its handler in
                // lifecycleHelper. getField reads private fields by name.
                core.LifecycleHandler handler = org.robolectric.util.ReflectionHelpers.getField(activity,
                        activity instanceof MainActivityMSDuo ? "lifecycleHelper" : "lifecycleHandler");
                Object host = org.robolectric.util.ReflectionHelpers.getField(handler, "pluginSystem");
                for (Object plugin : (List<?>) org.robolectric.util.ReflectionHelpers.getField(host, "plugins")) {
                    System.out.println("plugin started: " + plugin.getClass().getName());
                }
                // Only the .json files in the save folder are listed.
                System.out.println("save files: " + list(new File(AndroidUtils.RetrieveSavePath())));
            } else {
                System.out.println("installer still waiting after " + waited + " ms: the game data is not there");
                shown = installer.get().getWindow().getDecorView();
            }
        }
        // shown is whichever window ended up in front: MainActivity's, the installer's, or the
        // activity that came to the front.
        System.out.println("visible texts: " + texts(shown, new ArrayList<>()));
        File png = new File("target/screen.png");
        snapshot(shown, png);
        System.out.println("screen written to " + png.getAbsolutePath());
    }

    /** The intro clip plays to its end, as the media player reports it (on a dual-screen device it plays in the installer's own content). */
    private static void endIntroVideo(Activity installer) {
        List<View> windows = new ArrayList<>();
        windows.add(installer.getWindow().getDecorView());
        // A clip may play inside a dialog, so the decor view of every dialog still showing is
        // searched as well.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) if (dialog.isShowing()) windows.add(dialog.getWindow().getDecorView());
        for (View window : windows) {
            VideoView video = Host.find(window, VideoView.class);
            // Completion is simulated by calling the registered listener with a null player, and
            // only for visible VideoViews.
            if (video != null && video.getVisibility() == View.VISIBLE) shadowOf(video).getOnCompletionListener().onCompletion(null);
        }
    }

    private static List<String> list(File dir) {
        List<String> names = new ArrayList<>();
        // listFiles returns null if the folder is missing, and the method then returns an empty
        // list.
        File[] files = dir.listFiles();
        if (files != null) for (File file : files) if (file.getName().endsWith(".json")) names.add(file.getName());
        return names;
    }

    private static List<String> texts(View view, List<String> out) {
        // isShown is false if the view or any of its ancestors is hidden, so a hidden subtree adds
        // no text.
        if (!view.isShown()) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
        return out;
    }

    private static void snapshot(View root, File png) throws Exception {
        // The size matches the surface. At mdpi one dp is one pixel, so w640dp gives 640 pixels.
        int width = 640, height = 360;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target folder is created if it does not exist yet.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
