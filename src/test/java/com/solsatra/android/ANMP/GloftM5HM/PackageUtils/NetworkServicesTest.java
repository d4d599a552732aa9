/*
 * Tests how network state reaches the engine, through EngineRecorder's calls.
 * UtilsNetworkStateReceiver reports SetConnectionType, with 1 for Wi-Fi and 0 for no network.
 * WifiInfoPlugin reports SetWifiScannerResult with a status and a JSON body. The scan helper
 * starts the plugin in the order the game uses (onPluginStart, then onPostNativeResume), enables
 * the scanner, then polls until a report with the wanted status appears. Disabling the scanner
 * must always give a final report of -1 with an empty object.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.solsatra.android.ANMP.GloftM5HM.EngineRecorder;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** The connection type and the Wi-Fi scanner, as reported to the engine. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineRecorder.class)
public class NetworkServicesTest {
    @Test
    public void connectionTypeIsWifiOrNone() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // The active network gets Wi-Fi transport, so the first broadcast reports type 1.
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        EngineRecorder.calls.clear();
        new UtilsNetworkStateReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network info, the second broadcast reports 0. The earlier clear keeps the
        // list to exactly these two calls.
        shadowOf(cm).setActiveNetworkInfo(null);
        new UtilsNetworkStateReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals("[SetConnectionType 1, SetConnectionType 0]", EngineRecorder.calls.toString());
    }

    /** Starts the scanner as the engine does and returns the first report with the given status. */
    private String scan(Activity activity, int status) throws Exception {
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        cafe.BSSID = "00:11:22:33:44:55";
        cafe.venueName = "Corner Cafe";
        ScanResult home = new ScanResult();
        home.SSID = "Home";
        home.BSSID = "66:77:88:99:aa:bb";
        // The scan lists Home before Cafe, but the report the test expects lists Cafe first.
        shadowOf(wifi).setScanResults(Arrays.asList(home, cafe));
        WifiInfoPlugin plugin = new WifiInfoPlugin();
        plugin.onPluginStart(activity, null);
        plugin.onPostNativeResume();
        EngineRecorder.calls.clear();
        WifiInfoPlugin.EnableWifiScanner();
        try {
            String prefix = "SetWifiScannerResult " + status + " ";
            // Up to 500 rounds with a 10 ms sleep each, about 5 s, before the helper fails.
            for (int i = 0; i < 500; i++) {
                // Whenever the status reads 0, the test sends the results-available broadcast the
                // system would send, so the plugin reads the scan results.
                if (WifiInfoPlugin.GetWifiScannerStatus() == 0) {
                    activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                }
                // Idling the main looper runs the plugin's receiver, and the sleep gives other
                // threads time before the calls are checked again.
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
                for (String call : EngineRecorder.calls) {
                    if (call.startsWith(prefix)) return call.substring(prefix.length());
                }
            }
            fail("no scan report: " + EngineRecorder.calls);
            // fail always throws; the return is there only because the compiler needs one.
            return null;
        } finally {
            // Runs even when the poll fails, so the scanner is always stopped and its -1 report is
            // always checked.
            WifiInfoPlugin.DisableWifiScanner();
            assertTrue(EngineRecorder.calls.contains("SetWifiScannerResult -1 {}"));
        }
    }

    @Test
    public void wifiScannerReportsTheScannedNetworks() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With coarse location granted, the scan reports status 0 and an available_wifis array.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        JSONArray available = new JSONObject(scan(activity, 0)).getJSONArray("available_wifis");
        JSONObject wifis = available.getJSONObject(0);
        assertEquals("Cafe", wifis.getString("SSID"));
        assertEquals("00:11:22:33:44:55", wifis.getString("BSSID"));
        assertEquals("Corner Cafe", wifis.getString("Venue"));
        // An access point with no venue name, as most have, is reported too.
        assertEquals("Home", available.getJSONObject(1).getString("SSID"));
    }

    @Test
    public void wifiScannerWithoutLocationPermissionReportsNoScan() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without location permission, the report has status 1 and no available_wifis key.
        assertFalse(new JSONObject(scan(activity, 1)).has("available_wifis"));
    }
}
