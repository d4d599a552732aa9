/*
 * Registers Play asset packs by name, downloads them through AssetPackManager and reports their
 * progress and install paths. AddAssetPack fills assetPacks and packNames. The state listener and
 * the fetch and refresh callbacks write each pack's latest AssetPackState into its entry, and the
 * byte totals, update() and isDownloadCompleted read that state. update() is polled repeatedly to
 * spot stalled packs, re-fetch them, cancel them or retry them after a failure.
 * isDownloadCompleted latches assetPathsReady and tells native code through JNIBridge, and only
 * after that does getAbsoluteAssetPath return paths. onPluginStart must run first, because most
 * public methods return early while assetPackManager is null.
 */
package com.solsatra.android.ANMP.GloftM5HM.installer;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftM5HM.PackageUtils.JNIBridge;
import com.solsatra.android.ANMP.GloftM5HM.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetLocation;
import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackManagerFactory;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import plugins.ActivityPlugin;

public class AssetsManagerPlugin implements ActivityPlugin {
	private static Activity activity;
	private static GameInstaller gameInstaller;
	private static AssetPackManager assetPackManager;
	private static AssetPackStateUpdateListener stateUpdateListener;

	/**
	 * Keyed by pack name; packNames keeps the order of AddAssetPack calls so that
	 * getAbsoluteAssetPath can address packs by index.
	 */
	private static Map<String, assetpackEntry> assetPacks = new HashMap<>();
	private static Vector<String> packNames = new Vector<>();
	public static boolean wifiAccepted = false;
	private static boolean ready = true;
	private static boolean progressEnabled = true;
	/**
	 * Set once any getPackStates result contains the requested pack; until then
	 * openWifiConfirmation shows no prompt.
	 */
	private static boolean packFetched = false;
	/**
	 * Set to true by isDownloadCompleted and not reset anywhere in this class.
	 */
	private static boolean assetPathsReady = false;
	private static boolean listenerRegistered = false;
	/**
	 * Number of cellular prompts in flight: incremented before showCellularDataConfirmation and
	 * decremented in its success or failure callback.
	 */
	private static int wifiConfirmationCount = 0;
	/**
	 * How long a pack may go without progress before update() cancels its request.
	 */
	private static long cancelTimeoutMs = 30000;
	/**
	 * Throttles isDownloadCompleted to one scan per second.
	 */
	private static long lastCompletionCheckMs = 0;
	/**
	 * Wait after a failure before update() fetches the pack again.
	 */
	private static long retryDelayMs = 3000;
	private static long stallTimeoutMs = 10000;
	private static long lastRefreshMs = 0;
	/**
	 * Minimum gap between two getPackStates calls made by refreshAssetPackState.
	 */
	private static long refreshIntervalMs = 3000;

	private static void updateProgress(String text, int percent) {

	}

	/**
	 * Duplicate names are ignored, so packNames holds each name once and indices stay stable; a
	 * new entry has no packState until a callback stores one.
	 */
	public static void AddAssetPack(String packName) {
		if (assetPacks.containsKey(packName)) {
			return;
		}

		assetpackEntry entry = new assetpackEntry();
		entry.packName = packName;
		assetPacks.put(packName, entry);
		packNames.add(packName);
	}

	public static void cancelRequest(String packName) {
		if (ready || assetPackManager == null) {
			return;
		}

		assetPackManager.cancel(Collections.singletonList(packName));
	}

	/**
	 * Works in two steps: it asks for the state of this one pack, and only when the result
	 * contains it does it store the state and call fetch.
	 */
	public static void fetchAssetPack(final String packName) {
		if (assetPackManager == null) {
			return;
		}

		OnCompleteListener<AssetPackStates> completeListener = new OnCompleteListener<AssetPackStates>() {
			@Override
			public void onComplete(Task<AssetPackStates> task) {
				AssetPackStates states;
				try {
					states = task.getResult();
				} catch (RuntimeExecutionException e) {
					// A failed task also reaches failureListener, which handles it.
					return;
				}

				AssetPackState packState = states.packStates().get(packName);
				if (packState != null) {
					packFetched = true;

					if (assetPacks.containsKey(packName)) {
						assetpackEntry apd = assetPacks.get(packName);
						if (apd != null) {
							apd.packState = packState;
						}
					}

					// Progress for this fetch then arrives through the registered state listener.
					assetPackManager.fetch(Collections.singletonList(packName));
				}
			}
		};

		OnFailureListener failureListener = new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				assetpackEntry apd = assetPacks.get(packName);
				if (apd != null) {
					// Stamping lastChangeMs restarts update()'s stall and retry timers for this
					// pack.
					apd.lastChangeMs = System.currentTimeMillis();
					AssetsManagerPlugin.cancelRequest(apd.packName);
				}
			}
		};

		assetPackManager.getPackStates(Collections.singletonList(packName)).addOnCompleteListener(completeListener).addOnFailureListener(failureListener);
	}

	/**
	 * Returns null for an index outside packNames, until isDownloadCompleted sets assetPathsReady,
	 * or when getPackLocation gives no location.
	 */
	public static String getAbsoluteAssetPath(int index) {
		if (assetPackManager == null) {
			return null;
		}

		if (index >= 0 && index < packNames.size()) {
			String packName = packNames.get(index);
			if (!assetPathsReady) {
				return null;
			}

			// Null when the manager has no location for the pack, for example when it is not
			// installed.
			AssetPackLocation packPath = assetPackManager.getPackLocation(packName);
			if (packPath != null) {
				return packPath.path();
			}
		}

		return null;
	}

	/**
	 * Unlike getAbsoluteAssetPath, this does not wait for assetPathsReady; it returns null when
	 * the manager reports no location for that file.
	 */
	public static String getAbsoluteFileAssetPath(String packName, String relativePath) {
		if (assetPackManager == null) {
			return null;
		}

		AssetLocation assetPackPath = assetPackManager.getAssetLocation(packName, relativePath);
		if (assetPackPath == null) {
			return null;
		}

		return assetPackPath.path();
	}

	/**
	 * The listener is created once and reused, so registerListener and unregisterListener always receive
	 * the same object across pause and resume.
	 */
	private static AssetPackStateUpdateListener getAssetPackStateUpdateListener() {
		if (stateUpdateListener == null) {
			stateUpdateListener = new AssetPackStateUpdateListener() {
				@Override
				public void onStateUpdate(AssetPackState event) {
					handleState(event);
				}

				// Updates for names that were never passed to AddAssetPack are ignored.
				public void handleState(AssetPackState packState) {
					String packName = packState.name();

					if (assetPacks.containsKey(packName)) {
						assetpackEntry apd = assetPacks.get(packName);
						if (apd != null) {
							apd.packState = packState;

							switch (packState.status()) {
								case AssetPackStatus.PENDING:
									if (progressEnabled) {
										updateProgress("Pending", 0);
									}
									return;
								case AssetPackStatus.DOWNLOADING:
								case AssetPackStatus.TRANSFERRING:
									double dsize = packState.bytesDownloaded();
									// This is the percent for this pack alone. For example, bytesDownloaded()
									// 25,000,000 of totalBytesToDownload() 100,000,000 gives 25.00.
									double progress = (dsize * 100.0) / packState.totalBytesToDownload();
									String out = "1 Downloaded = " + String.format("%.2f", progress) + "% pack: " + apd.packName + " apd.m_bFetched: " + apd.fetchRequested + " dsize: " + dsize;
									if (progressEnabled) {
										updateProgress(out, (int) progress);
									}
									return;
								case AssetPackStatus.COMPLETED:
									apd.completed = true;
									return;
								case AssetPackStatus.CANCELED:
									return;
								case AssetPackStatus.WAITING_FOR_WIFI:
									// openWifiConfirmation decides whether a prompt is actually
									// shown.
									AssetsManagerPlugin.openWifiConfirmation();
									return;
								case AssetPackStatus.FAILED:
									// failed: drop the request and retry it later from update()
									apd.lastChangeMs = System.currentTimeMillis();
									apd.retryPending = true;
									// With a null packState the pack drops out of the byte totals
									// and update() skips its stall checks; retryPending makes
									// update() fetch it again after retryDelayMs.
									apd.packState = null;
									assetPackManager.cancel(Collections.singletonList(apd.packName));
									return;
							}
						}
					}
				}
			};
		}

		return stateUpdateListener;
	}

	/**
	 * Sums bytes over packs that already have a state; a pack without one counts as zero.
	 */
	public static double getBytesDownloaded() {
		double downloaded = 0.0;
		for (String key : assetPacks.keySet()) {
			assetpackEntry apd = assetPacks.get(key);
			if (apd == null || apd.packState == null) {
				continue;
			}

			downloaded += apd.packState.bytesDownloaded();
		}

		return downloaded;
	}

	/**
	 * For example, 30,000,000 of 120,000,000 bytes gives 25.0; before any state is stored both
	 * sums are 0 and the result is NaN.
	 */
	public static double getDownloadPercent() {
		return (getBytesDownloaded() * 100.0) / getTotalBytesToDownload();
	}

	public static long getTotalBytesToDownload() {
		long total = 0;
		for (String key : assetPacks.keySet()) {
			assetpackEntry apd = assetPacks.get(key);
			if (apd == null || apd.packState == null) {
				continue;
			}

			total += apd.packState.totalBytesToDownload();
		}

		return total;
	}

	/**
	 * Scans packs in map order and stops at the first one that is not ready, so a call can report
	 * false while several packs are still pending.
	 */
	public static boolean isDownloadCompleted() {
		long now = System.currentTimeMillis();
		// Once assetPathsReady is true it is returned without a scan; otherwise a call within 1000
		// ms of the last scan returns the cached false, e.g. a check at 4,500 ms followed by a
		// call at 5,000 ms.
		if (assetPathsReady || now - lastCompletionCheckMs < 1000) {
			return assetPathsReady;
		}

		lastCompletionCheckMs = now;
		boolean completed = true;
		for (String key : assetPacks.keySet()) {
			assetpackEntry apd = assetPacks.get(key);
			// a known pack that is neither transferring nor completed is not ready yet
			if (apd != null && (apd.packState == null || (apd.packState.status() != AssetPackStatus.COMPLETED && apd.packState.status() != AssetPackStatus.TRANSFERRING))) {
				completed = false;
				break;
			}

			// A transferring or completed pack still needs a location from getPackLocation. If there is
			// none, one fetch is requested for it and the scan stops.
			AssetPackLocation location = assetPackManager.getPackLocation(key);
			if (location != null) {
				continue;
			}

			completed = false;
			// fetchRequested, shared with update(), limits these fallback fetches to one per pack.
			if (apd != null && !apd.fetchRequested) {
				apd.fetchRequested = true;
				fetchAssetPack(key);
			}
			break;
		}

		// Latching here makes the native refresh run only on the first successful scan.
		if (!assetPathsReady && completed) {
			assetPathsReady = true;
			JNIBridge.AssetPacksRefresh();
		}

		return completed;
	}

	public static boolean isWifiConfirmationShown() {
		if (wifiConfirmationCount > 0) {
			return true;
		}

		return false;
	}

	public static void openWifiConfirmation() {
		// Skipped once the prompt is accepted, while one is shown, and until some fetch has
		// returned a state.
		if (wifiAccepted || !packFetched || wifiConfirmationCount > 0) {
			return;
		}

		// Incrementing before the dialog opens means repeated WAITING_FOR_WIFI updates are ignored
		// while it is up.
		wifiConfirmationCount++;
		assetPackManager.showCellularDataConfirmation(activity).addOnSuccessListener(new OnSuccessListener<Integer>() {
			@Override
			public void onSuccess(Integer resultCode) {
				wifiConfirmationCount--;
				// Only RESULT_OK sets wifiAccepted, which stops further prompts.
				if (resultCode.intValue() == Activity.RESULT_OK) {
					if (gameInstaller != null) {
						gameInstaller.showView(R.id.wifi_confirmation_accepted);
					}
					AssetsManagerPlugin.wifiAccepted = true;
				} else if (resultCode.intValue() == Activity.RESULT_CANCELED && gameInstaller != null) {
					gameInstaller.showView(R.id.wifi_confirmation_declined);
				}

				if (gameInstaller != null) {
					gameInstaller.refresh();
				}
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				wifiConfirmationCount--;
			}
		});
	}

	/**
	 * Throttled: with lastRefreshMs at 1,000 and now at 3,500, the 2,500 ms gap is below
	 * refreshIntervalMs (3,000), so nothing is requested.
	 */
	public static void refreshAssetPackState() {
		if (assetPackManager == null) {
			return;
		}

		long now = System.currentTimeMillis();
		if (now - lastRefreshMs < refreshIntervalMs) {
			return;
		}

		lastRefreshMs = now;
		OnCompleteListener<AssetPackStates> refreshListener = new OnCompleteListener<AssetPackStates>() {
			@Override
			public void onComplete(Task<AssetPackStates> task) {
				AssetPackStates packStates;
				try {
					packStates = task.getResult();
				} catch (RuntimeExecutionException e) {
					return;
				}

				Map<String, AssetPackState> states = packStates.packStates();
				for (String packName : states.keySet()) {
					AssetPackState packState = states.get(packName);
					if (packState != null) {
						assetPacks.get(packName).packState = packState;
					}
				}
			}
		};

		// All registered names go into one request, and each returned state overwrites the
		// matching entry's packState.
		List<String> packs = new Vector<>();
		for (String key : assetPacks.keySet()) {
			packs.add(key);
		}

		// No request is made when no pack is registered.
		if (packs.size() > 0) {
			assetPackManager.getPackStates(packs).addOnCompleteListener(refreshListener);
		}
	}

	public static void removePack(String packName) {
		if (assetPackManager == null) {
			return;
		}

		assetPackManager.removePack(packName).addOnCompleteListener(new OnCompleteListener() {
			@Override
			public void onComplete(Task task) {
				Log.i("AssetsManagerPlugin", "removePack completed");
			}
		});
	}

	public static void setGameInstaller(GameInstaller installer) {
		gameInstaller = installer;
	}

	/**
	 * Codes outside the listed statuses map to "NONE".
	 */
	private static String statusToText(int status) {
		String out = "NONE";

		switch (status) {
			case AssetPackStatus.UNKNOWN:
				return "UNKNOWN";
			case AssetPackStatus.PENDING:
				return "PENDING";
			case AssetPackStatus.DOWNLOADING:
				return "DOWNLOADING";
			case AssetPackStatus.TRANSFERRING:
				return "TRANSFERRING";
			case AssetPackStatus.COMPLETED:
				return "COMPLETED";
			case AssetPackStatus.FAILED:
				return "FAILED";
			case AssetPackStatus.CANCELED:
				return "CANCELED";
			case AssetPackStatus.WAITING_FOR_WIFI:
				return "WAITING_FOR_WIFI";
		}

		return out;
	}

	/**
	 * Meant to be called repeatedly; it re-registers the listener whenever listenerRegistered is
	 * false, as after onPreNativePause.
	 */
	public static void update() {
		if (assetPackManager == null) {
			return;
		}

		if (!listenerRegistered) {
			assetPackManager.registerListener(getAssetPackStateUpdateListener());
			listenerRegistered = true;
		}

		// The sum over all packs is compared with each entry's lastBytes, so progress on any pack
		// counts as progress for every pack: moving from 5,000,000 to 5,200,000 resets every
		// timer, while staying at 5,000,000 takes the no-change branch.
		double bytesDownloaded = getBytesDownloaded();

		for (String key : assetPacks.keySet()) {
			assetpackEntry apd = assetPacks.get(key);
			if (apd == null) {
				continue;
			}

			long now = System.currentTimeMillis();
			// The first pass seeds lastChangeMs, so timeouts count from when the pack is first
			// seen here.
			if (apd.lastChangeMs == 0) {
				apd.lastChangeMs = now;
			}

			// Packs without a state skip the stall checks but can still be retried below.
			if (apd.packState != null) {
				if (apd.packState.status() == AssetPackStatus.COMPLETED) {
					continue;
				}

				long lastChangeMs = apd.lastChangeMs;

				// no progress since the last check: retry a failed pack, re-fetch or cancel a stalled one
				if (apd.lastBytes == bytesDownloaded) {
					// After stallTimeoutMs (10 s) without change, a failed pack is queued for
					// retry; any other pack is fetched once.
					if (now - lastChangeMs >= stallTimeoutMs) {
						if (apd.packState.status() == AssetPackStatus.FAILED) {
							apd.retryPending = true;
							apd.lastChangeMs = now;
							apd.packState = null;
							assetPackManager.cancel(Collections.singletonList(apd.packName));
						} else if (!apd.fetchRequested) {
							apd.fetchRequested = true;
							fetchAssetPack(key);
						}
					}

					// Skipped while a cellular prompt is open; that continue also skips the retry
					// check for this pack on this pass.
					if (now - apd.lastChangeMs >= cancelTimeoutMs) {
						if (wifiConfirmationCount > 0) {
							continue;
						}

						String cancelName = apd.packName;
						// Restamping means the next cancel for this pack needs another full
						// cancelTimeoutMs without change.
						apd.lastChangeMs = now;
						cancelRequest(cancelName);
					}
				} else {
					apd.lastBytes = bytesDownloaded;
					apd.lastChangeMs = now;
				}
			}

			// For example, a failure stamped at 10,000 ms is still waiting at 12,000 ms and
			// fetched at 13,000 ms.
			if (apd.retryPending && now - apd.lastChangeMs >= retryDelayMs) {
				fetchAssetPack(apd.packName);
				apd.retryPending = false;
			}
		}
	}

	@Override
	public void onPluginStart(Activity activityParam, ViewGroup view) {
		activity = activityParam;

		assetPackManager = AssetPackManagerFactory.getInstance(activityParam);
		assetPackManager.registerListener(getAssetPackStateUpdateListener());
		listenerRegistered = true;
	}

	@Override
	public void onPreNativePause() {
		assetPackManager.unregisterListener(getAssetPackStateUpdateListener());
		listenerRegistered = false;
	}

	@Override
	public void onPreNativeResume() {
		assetPackManager.registerListener(getAssetPackStateUpdateListener());
		listenerRegistered = true;
	}

	@Override
	public void onPostNativePause() {
	}

	@Override
	public void onPostNativeResume() {
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
