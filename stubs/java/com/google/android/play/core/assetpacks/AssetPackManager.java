// Stand-in for Play Asset Delivery's asset pack manager (not served here, and the Play Store cannot be
// reached). It "downloads" a pack by copying the folder of that name from a local folder, set with the
// system property assetpacks.dir, into <files>/assetpacks/<pack>, and reports the states and byte
// counts as Play would: pending, downloading, transferring, completed, or failed when the pack is not
// there. With the system property assetpacks.mobileData=true each download first waits for the
// mobile-data confirmation, which, like Play's, is a screen of its own in front of the app.
package com.google.android.play.core.assetpacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import static com.google.android.play.core.assetpacks.model.AssetPackErrorCode.*;
import static com.google.android.play.core.assetpacks.model.AssetPackStatus.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssetPackManager {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, AssetPackState> states = new HashMap<>();
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Set<String> waitingForWifi = new HashSet<>();
    private boolean mobileDataConfirmed;
    private TaskCompletionSource<Integer> confirmation;

    /**
     * Play's AssetPackManager is an interface got from AssetPackManagerFactory; here the app
     * builds one, and the pack states reported so far live only in this instance, so a second
     * manager sees only what the disk shows.
     */
    public AssetPackManager(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    private static File source(String pack) {
        String dir = System.getProperty("assetpacks.dir");
        return dir == null ? null : new File(dir, pack);
    }

    private File installed(String pack) {
        return new File(new File(context.getFilesDir(), "assetpacks"), pack);
    }

    private static long size(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) total += size(child);
        return total;
    }

    private AssetPackState stateOf(String pack) {
        AssetPackState state = states.get(pack);
        if (state != null) return state;
        if (installed(pack).isDirectory()) {
            long size = size(installed(pack));
            return new AssetPackState(pack, COMPLETED, NO_ERROR, size, size);
        }
        File source = source(pack);
        if (source != null && source.isDirectory()) return new AssetPackState(pack, NOT_INSTALLED, NO_ERROR, 0, size(source));
        return new AssetPackState(pack, UNKNOWN, PACK_UNAVAILABLE, 0, 0);
    }

    private void report(String pack, int status, int error, long bytes, long total) {
        AssetPackState state = new AssetPackState(pack, status, error, bytes, total);
        states.put(pack, state);
        // Listeners hear each state at once, on the calling thread, so a fetch's PENDING reaches
        // them before fetch returns; Play delivers updates later, from its own service.
        for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) listener.onStateUpdate(state);
    }

    private AssetPackStates statesOf(List<String> packs) {
        Map<String, AssetPackState> result = new HashMap<>();
        for (String pack : packs) result.put(pack, stateOf(pack));
        return new AssetPackStates(result);
    }

    public Task<AssetPackStates> getPackStates(List<String> packs) {
        return Tasks.forResult(statesOf(packs));
    }

    /** Starts the download of each pack that is not installed or on its way. */
    public Task<AssetPackStates> fetch(List<String> packs) {
        for (String pack : packs) {
            int status = stateOf(pack).status();
            if (status == COMPLETED || status == PENDING || status == DOWNLOADING || status == TRANSFERRING) continue;
            if (Boolean.getBoolean("assetpacks.mobileData") && !mobileDataConfirmed) {
                waitingForWifi.add(pack);
                report(pack, WAITING_FOR_WIFI, NO_ERROR, 0, size(source(pack)));
            } else {
                download(pack);
            }
        }
        return Tasks.forResult(statesOf(packs));
    }

    private void download(final String pack) {
        final File from = source(pack);
        final long total = size(from);
        report(pack, PENDING, NO_ERROR, 0, total);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateOf(pack).status() != PENDING) return; // canceled meanwhile
                if (from == null || !from.isDirectory()) {
                    report(pack, FAILED, PACK_UNAVAILABLE, 0, 0);
                    return;
                }
                File target = installed(pack);
                File temp = new File(target.getParentFile(), "." + pack + ".part");
                delete(temp);
                long[] copied = {0};
                try {
                    // The whole copy runs inside one task on the main looper, so every DOWNLOADING
                    // update arrives before that thread can do anything else; Play downloads in
                    // the background.
                    copy(pack, from, temp, copied, total);
                    report(pack, TRANSFERRING, NO_ERROR, total, total);
                    delete(target);
                    if (!temp.renameTo(target)) throw new IOException("cannot move " + temp + " to " + target);
                    report(pack, COMPLETED, NO_ERROR, total, total);
                } catch (IOException e) {
                    delete(temp);
                    report(pack, FAILED, INTERNAL_ERROR, copied[0], total);
                }
            }
        });
    }

    private void copy(String pack, File from, File to, long[] copied, long total) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) for (File child : children) copy(pack, child, new File(to, child.getName()), copied, total);
            return;
        }
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        copied[0] += from.length();
        report(pack, DOWNLOADING, NO_ERROR, copied[0], total);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** The installed pack's folder, or null. */
    public AssetPackLocation getPackLocation(String pack) {
        File dir = installed(pack);
        return dir.isDirectory() ? new AssetPackLocation(dir.getAbsolutePath()) : null;
    }

    /** One file of an installed pack, or null. */
    public AssetLocation getAssetLocation(String pack, String path) {
        File file = new File(installed(pack), path);
        return file.isFile() ? new AssetLocation(file.getAbsolutePath()) : null;
    }

    public Task<Void> removePack(String pack) {
        delete(installed(pack));
        states.remove(pack);
        return Tasks.forResult(null);
    }

    /** Stops the packs that are not completed yet. */
    public AssetPackStates cancel(List<String> packs) {
        for (String pack : packs) {
            int status = stateOf(pack).status();
            if (status == PENDING || status == DOWNLOADING || status == WAITING_FOR_WIFI) {
                waitingForWifi.remove(pack);
                report(pack, CANCELED, NO_ERROR, 0, stateOf(pack).totalBytesToDownload());
            }
        }
        return statesOf(packs);
    }

    /**
     * Starts the mobile-data prompt's screen in front of the app; the player's answer
     * is -1 when mobile data is allowed, 0 when not. One prompt at a time.
     */
    public Task<Integer> showCellularDataConfirmation(Activity activity) {
        if (confirmation != null && !confirmation.getTask().isComplete()) return confirmation.getTask();
        final TaskCompletionSource<Integer> result = new TaskCompletionSource<>();
        confirmation = result;
        ResultReceiver answer = new ResultReceiver(handler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle data) {
                // Only an OK starts the waiting packs; after a cancel they stay WAITING_FOR_WIFI
                // until a later OK, because no Wi-Fi is watched here, while Play resumes them once
                // Wi-Fi connects.
                if (resultCode == Activity.RESULT_OK) {
                    mobileDataConfirmed = true;
                    for (String pack : new ArrayList<>(waitingForWifi)) download(pack);
                    waitingForWifi.clear();
                }
                result.setResult(resultCode);
            }
        };
        activity.startActivity(new Intent(activity, Confirmation.class).putExtra(Confirmation.ANSWER, answer));
        return result.getTask();
    }

    /** The mobile-data prompt's screen: the player's answer goes back to the manager, and the screen closes. */
    public static class Confirmation extends Activity {
        static final String ANSWER = "answer";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setFinishOnTouchOutside(false);
            LinearLayout content = new LinearLayout(this);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(32, 32, 32, 32);
            TextView message = new TextView(this);
            message.setText("Download the game data over mobile data?");
            content.addView(message);
            content.addView(button(android.R.string.cancel, Activity.RESULT_CANCELED));
            content.addView(button(android.R.string.ok, Activity.RESULT_OK));
            setContentView(content);
        }

        private Button button(int text, final int resultCode) {
            Button button = new Button(this);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answer(resultCode);
                }
            });
            return button;
        }

        @Override
        public void onBackPressed() {
            answer(Activity.RESULT_CANCELED);
        }

        private void answer(int resultCode) {
            ResultReceiver answer = getIntent().getParcelableExtra(ANSWER);
            answer.send(resultCode, null);
            finish();
        }
    }

    public void registerListener(AssetPackStateUpdateListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }
}
