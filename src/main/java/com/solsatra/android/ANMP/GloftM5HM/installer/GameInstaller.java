/*
 * Runs before the game starts. It requests five asset packs, plays the intro video, and polls the
 * assets manager every 500 ms on the main thread. Once every pack has downloaded, dataReady
 * latches and the video layout switches to show the download text. The screen finishes with
 * RESULT_FIRST_USER only after the data is ready and finishVideo has marked the video as over,
 * whichever happens last. The static m_sInstance lets the video and dialog code reach the running
 * installer.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftM5HM.DialogInstaller;
import com.solsatra.android.ANMP.GloftM5HM.InstallerVideo;
import com.solsatra.android.ANMP.GloftM5HM.MainActivity;
import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.AndroidUtils;
import com.solsatra.android.ANMP.GloftM5HM.R;

/**
 * Gets the game data before the game starts: plays the intro video while the asset packs download,
 * shows the progress, and returns RESULT_FIRST_USER to MainActivity once every pack is in place.
 */
public class GameInstaller extends Activity {
	/**
	 * The values getTrackingStep returns: video playing, progress screen, data ready.
	 */
	public static final int STEP_VIDEO = 0, STEP_DOWNLOAD = 1, STEP_DONE = 2;
	private static final long POLL_MS = 500;

	/**
	 * The running installer, or null. Static calls use it to reach the screen.
	 */
	public static GameInstaller m_sInstance = null;
	/** The game's data folder, ending in "/". */
	public static String DATA_PATH = null;
	public static boolean isPlayVideo = false;
	public static boolean isFinishVideo = false;

	public boolean minimizeDisabled = false;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Latches to true once, the first time the assets manager reports the download as complete.
	 */
	private boolean dataReady = false;
	/**
	 * Set once the installer hands back to MainActivity; it stops the polling and any further
	 * refreshes.
	 */
	private boolean finished = false;
	private TextView statusText;
	private ProgressBar progressBar;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			// Polls the assets manager each tick, before checking whether the download is
			// complete.
			AssetsManagerPlugin.update();
			// The layout switch and the download text happen only on the first tick that sees the
			// download complete.
			if (!dataReady && AssetsManagerPlugin.isDownloadCompleted()) {
				dataReady = true;
				InstallerVideo.setLayoutMode(0);
				InstallerVideo.showDownloadText();
			}
			refresh();
			// Reschedules itself every 500 ms until refresh has finished the screen.
			if (!finished) handler.postDelayed(this, POLL_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_sInstance = this;
		// Builds the data folder path with the trailing "/" that DATA_PATH promises.
		DATA_PATH = AndroidUtils.RetrieveDataPath() + "/";
		setContentView(R.layout.installer);
		statusText = findViewById(R.id.installer_status);
		progressBar = findViewById(R.id.installer_progress);

		// Registers with the assets manager before any fetch, so pack updates have a screen to
		// reach.
		AssetsManagerPlugin.setGameInstaller(this);
		MainActivity.onUpdate();
		// The five HighSlow packs are requested in order. The download counts as complete only
		// when the assets manager reports all of them done.
		String[] packs = {MainActivity.assetPackHighSlow0, MainActivity.assetPackHighSlow1,
				MainActivity.assetPackHighSlow2, MainActivity.assetPackHighSlow3, MainActivity.assetPackHighSlow4};
		for (String pack : packs) {
			AssetsManagerPlugin.fetchAssetPack(pack);
		}

		// No skipping while the data downloads: Back shows the back warning instead.
		isPlayVideo = false;
		isFinishVideo = false;
		InstallerVideo.setLayoutMode(-1);
		InstallerVideo.playVideo(this);
		// Posted rather than run directly, so the first poll happens after onCreate returns.
		handler.post(poll);
	}

	@Override
	protected void onDestroy() {
		// Stops the polling so it never touches a destroyed screen.
		handler.removeCallbacks(poll);
		// Clears the static state only if this is still the current installer, so a newer instance
		// keeps its registration.
		if (m_sInstance == this) {
			m_sInstance = null;
			AssetsManagerPlugin.setGameInstaller(null);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Does not call super, so Back never closes the installer; it only shows the warning.
		showBackWarning();
	}

	/** The video ended or was skipped: the installer goes on with the progress screen. */
	public static void finishVideo(boolean fromInsideGame) {
		isFinishVideo = true;
		isPlayVideo = false;
		// Refreshing right away lets the screen finish at once when the data is already ready.
		if (m_sInstance != null) m_sInstance.refresh();
	}

	/** The data is not ready yet: offers to close the warning or to minimize the installer. */
	public static void showBackWarning() {
		if (m_sInstance != null) DialogInstaller.Installer_Dialog(m_sInstance);
	}

	public int getTrackingStep() {
		// Data readiness is checked first. For example, if the data is ready while the video still
		// plays, the step is STEP_DONE, not STEP_VIDEO.
		if (dataReady) return STEP_DONE;
		return isFinishVideo ? STEP_DOWNLOAD : STEP_VIDEO;
	}

	/** 0 while the intro video shows, 1 on the progress screen. */
	public int getTrackingMode() {
		return isFinishVideo ? 1 : 0;
	}

	/** Shows the view with this id (the mobile-data confirmation's outcome) and hides the other one. */
	public void showView(int id) {
		int[] outcomes = {R.id.wifi_confirmation_accepted, R.id.wifi_confirmation_declined};
		for (int outcome : outcomes) {
			// The two outcome views must exist in the installer layout, or findViewById returns
			// null here.
			findViewById(outcome).setVisibility(outcome == id ? View.VISIBLE : View.GONE);
		}
	}

	/** Shows how the download goes, and hands back to MainActivity once the data is ready and the video is over. */
	public void refresh() {
		// Makes repeated calls harmless once the screen has finished.
		if (finished) return;
		// Both conditions are needed. If the data finishes during the video, the screen shows
		// "ready" until finishVideo calls refresh.
		if (dataReady && isFinishVideo) {
			finished = true;
			handler.removeCallbacks(poll);
			setResult(RESULT_FIRST_USER);
			finish();
			return;
		}
		double percent = AssetsManagerPlugin.getDownloadPercent();
		if (dataReady) {
			statusText.setText(R.string.installer_ready);
			progressBar.setProgress(100);
		} else if (Double.isNaN(percent) || AssetsManagerPlugin.getTotalBytesToDownload() == 0) {
			statusText.setText(R.string.installer_waiting);
		} else {
			// The percentage is truncated, so 57.9 shows as 57.
			statusText.setText(getString(R.string.installer_downloading, (int) percent));
			progressBar.setProgress((int) percent);
		}
	}
}
