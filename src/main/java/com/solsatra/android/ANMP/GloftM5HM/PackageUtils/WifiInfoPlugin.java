/*
 * Periodically reports the connected and nearby Wi-Fi networks to native code as JSON, together
 * with a status code. EnableWifiScanner schedules scannerTask on a single-thread executor; each
 * tick checks the flags, runs InitializeWifiScanner to set the status and register the scan
 * receiver, then starts a scan. When results are broadcast, WifiScanReceiver submits
 * scanResultsTask to the same executor, which builds the JSON and passes it to
 * JNIBridge.SetWifiScannerResult. onPluginStart must store the activity before scanning is
 * enabled, and ticks do nothing while scanPaused, which starts true.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import plugins.NativePlugin;

public class WifiInfoPlugin implements NativePlugin {

  private final static int STATUS_IDLE = -1;
  private final static int STATUS_SUCCESS = 0;
  private final static int STATUS_PERMISSION_NOT_GRANTED = 1;
  private final static int STATUS_WIFI_OFF = 2;
  private final static int STATUS_ERROR = 3;

  private static Activity activity;
  private static WifiManager wifiManager;
  private static volatile boolean scannerEnabled = false;

  private static ScheduledExecutorService scanExecutor =
      Executors.newSingleThreadScheduledExecutor();

  /**
   * Non-null while the repeating task is scheduled; EnableWifiScanner checks it so the task is
   * never scheduled twice.
   */
  private static ScheduledFuture scanFuture = null;
  private static long scanIntervalSeconds = 60;

  // -1=Not Yet Checked, 0=Success, 1=PermissionNotGranted, 2=WifiOff, 3=Error
  private static int scannerStatus = STATUS_IDLE;
  private static volatile boolean scanPaused = true;
  private static WifiScanReceiver scanReceiver;
  private static volatile boolean receiverRegistered = false;

  /**
   * Appends current wifi information to the output optional json object.
   **/
  public static void AppendCurrentWifiInfo(JSONObject output, WifiInfo wInfo) {

    // Any failure, such as a null WifiInfo or a missing connectivity service, is swallowed and
    // leaves output without a connected_wifi entry.
    try {

      ConnectivityManager cm =
          (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

      JSONObject currentWifi = new JSONObject();

      // Fields are added only while the Wi-Fi network is connected, and an empty SSID or BSSID
      // string is left out.
      boolean networkConnected = wifiInfo.isConnected();

      if (!wInfo.getSSID().isEmpty() && networkConnected) {
        currentWifi.put("SSID", wInfo.getSSID());
      }

      if (!wInfo.getBSSID().isEmpty() && networkConnected) {
        currentWifi.put("BSSID", wInfo.getBSSID());
      }

      // The entry is added whenever wifi is connected, even if it holds no fields.
      if (networkConnected) {
        output.put("connected_wifi", currentWifi);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Appends scan results to the output optional json object.
   **/
  public static void AppendScannedWifiInfo(JSONObject output, List<ScanResult> scanResults) {

    try {
      // Sorts the list in place by SSID, then by BSSID when SSIDs are equal; if sorting throws,
      // the list is emitted in its existing order.
      Collections.sort(scanResults, new Comparator<ScanResult>() {
        @Override
        public int compare(ScanResult o1, ScanResult o2) {
          return compareScanResults(o1, o2);
        }
        public int compareScanResults(ScanResult a, ScanResult b) {
          int c = a.SSID.compareTo(b.SSID);
          if (c == 0) {
            return a.BSSID.compareTo(b.BSSID);
          }
          return c;
        }
      });
    } catch (Exception e) {
    }

    try {
      JSONArray wifis = new JSONArray();
      boolean hasResults = false;

      for (Iterator<ScanResult> iterator = scanResults.iterator(); iterator.hasNext();) {
        ScanResult result = iterator.next();

        boolean hasInfo = false;
        JSONObject wifi = new JSONObject();

        if (!result.SSID.isEmpty()) {
          wifi.put("SSID", result.SSID);
          hasInfo = true;
        }

        if (!result.BSSID.isEmpty()) {
          wifi.put("BSSID", result.BSSID);
          hasInfo = true;
        }

        String venue = result.venueName == null ? "" : result.venueName.toString();
        if (!venue.isEmpty()) {
          wifi.put("Venue", venue);
          hasInfo = true;
        }

        // A result with an empty SSID, BSSID and venue is dropped; for example, three results
        // where one has none of these give an array of two.
        if (hasInfo) {
          wifis.put(wifi);
          hasResults = true;
        }
      }

      // The key is written only when at least one entry survives; accumulate on a key not yet
      // present stores the array as it is.
      if (hasResults) {
        output.accumulate("available_wifis", wifis);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Disables wifi scanner and un-registers receiver.
   **/
  public static void DisableWifiScanner() {

    // cancel(true) also interrupts a tick in progress; the null check lets this run when nothing
    // was ever scheduled.
    Future future = scanFuture;
    if (future != null) {
      // Cancel the repeating scan task, if any.
      future.cancel(true);
      scanFuture = null;
    }

    // Under the lock that RegisterScannerReceiver takes, so a tick still running cannot register
    // the receiver again after this.
    synchronized (WifiInfoPlugin.class) {
      // UnregisterScannerReceiver returns early when scannerEnabled is false, so it must run
      // before the flag is cleared.
      UnregisterScannerReceiver();
      scannerEnabled = false;
    }

    scanPaused = false;
    scannerStatus = STATUS_IDLE;
    // Native code is told the scanner is idle, with an empty JSON object.
    JNIBridge.SetWifiScannerResult(STATUS_IDLE, "{}");
  }

  /**
   * Enables wifi scanner to run a scheduled task. The scheduler uses a single Thread, so make sure
   * updates don't require additional threads.
   **/
  public static void EnableWifiScanner() {
    // The flag is set before scheduling so the first tick, which runs at once because the initial
    // delay is zero, passes its enabled check.
    scannerEnabled = true;

    if (scanFuture == null) {
      scanFuture = scanExecutor.scheduleAtFixedRate(
          scannerTask, 0, scanIntervalSeconds, TimeUnit.SECONDS);
    }
  }

  /**
   * Returns the status set by the latest InitializeWifiScanner run, or -1 before the first tick
   * and after DisableWifiScanner.
   */
  public static int GetWifiScannerStatus() {
    return scannerStatus;
  }

  /**
   * Initializes wifi scanner and detects problems; sets up status flags.
   **/
  private static void InitializeWifiScanner() {

    // The checks run in a fixed order and the first failure wins: disabled, no manager, Wi-Fi not
    // enabled, no location permission. For example, Wi-Fi off with the permission also missing
    // reports STATUS_WIFI_OFF.
    if (!scannerEnabled) {
      scannerStatus = STATUS_IDLE;
      return;
    }

    try {
      if (wifiManager == null) {
        wifiManager =
            (WifiManager)activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      }

      if (wifiManager == null) {
        scannerStatus = STATUS_ERROR;
        return;
      }

      if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED) {
        scannerStatus = STATUS_WIFI_OFF;
        return;
      }

      if (!PermissionPlugin.isLocationPermissionEnabled()) {
        scannerStatus = STATUS_PERMISSION_NOT_GRANTED;
        return;
      }

      if (!receiverRegistered) {
        // Permission is granted: set up the receiver for scan results.
        scanReceiver = new WifiScanReceiver();
        RegisterScannerReceiver();
      }

      scannerStatus = STATUS_SUCCESS;

    } catch (Exception e) {
      scannerStatus = STATUS_ERROR;
    }
  }

  private static synchronized void RegisterScannerReceiver() {
    // Returns without registering when the scanner is disabled, already registered, or missing its
    // manager or receiver, so repeated calls register only once. As a static synchronized method
    // it shares the class lock with DisableWifiScanner's block.
    if (!scannerEnabled || wifiManager == null || scanReceiver == null || receiverRegistered) {
      return;
    }

    activity.registerReceiver(
        scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    receiverRegistered = true;
  }

  private static void UnregisterScannerReceiver() {
    if (!scannerEnabled || !receiverRegistered || wifiManager == null || scanReceiver == null ||
        !receiverRegistered) {
      return;
    }

    activity.unregisterReceiver(scanReceiver);
    receiverRegistered = false;
  }

  /**
   * Repeating task handler, checks inside that the app is running.
   **/
  private static final Runnable scannerTask = new Runnable() {

    @Override
    public void run() {

      // Ticks keep firing while paused or disabled, but they return here without changing the
      // status.
      if (!scannerEnabled || scanPaused) {
        return;
      }

      InitializeWifiScanner();

      // Wi-Fi off and error are reported at once with an empty object; the permission-denied
      // status goes on to the fallback below.
      if ((STATUS_WIFI_OFF == scannerStatus) || (STATUS_ERROR == scannerStatus)) {
        JNIBridge.SetWifiScannerResult(scannerStatus, "{}");
        return;
      }

      // A scan starts only when location permission is granted, and its results are left to the
      // receiver. Without the permission, only the connected network is reported, with
      // STATUS_PERMISSION_NOT_GRANTED.
      if (PermissionPlugin.isLocationPermissionEnabled()) {
        // Results are collected and reported inside WifiScanReceiver.
        wifiManager.startScan();
      } else {
        // Attempt to retrieve current wifi, skip listening to scanner.
        WifiInfo wInfo = wifiManager.getConnectionInfo();
        JSONObject output = new JSONObject();

        AppendCurrentWifiInfo(output, wInfo);
        JNIBridge.SetWifiScannerResult(scannerStatus, output.toString());
      }
    }
  };

  @Override
  public void onPluginStart(Activity activity, ViewGroup vg) {
    WifiInfoPlugin.activity = activity;
  }
  @Override public void onPreNativePause() { scanPaused = true; }
  @Override public void onPostNativePause() {}
  @Override public void onPreNativeResume() {}
  @Override public void onPostNativeResume() { scanPaused = false; }
  @Override public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  /**
   * Handles the scan results broadcast by reporting current and scanned wifi information
   * from the scan executor.
   **/
  static class WifiScanReceiver extends BroadcastReceiver {
    /**
     * Runs on scanExecutor, so reading the results and building the JSON happen on the same single
     * thread as scannerTask.
     */
    final Runnable scanResultsTask = new Runnable() {
      @Override
      public void run() {

        WifiInfo wInfo = wifiManager.getConnectionInfo();
        List<ScanResult> scanResults = wifiManager.getScanResults();
        JSONObject output = new JSONObject();

        AppendCurrentWifiInfo(output, wInfo);
        AppendScannedWifiInfo(output, scanResults);
        JNIBridge.SetWifiScannerResult(scannerStatus, output.toString());
      }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
      // A receiver registered this way gets onReceive on the main thread; handing the work to the
      // executor moves it off that thread and serializes it with the ticks.
      scanExecutor.submit(scanResultsTask);
    }
  }
}
