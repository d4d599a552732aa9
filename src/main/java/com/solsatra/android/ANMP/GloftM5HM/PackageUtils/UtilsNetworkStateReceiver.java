/*
 * On each broadcast it receives, classifies the active network by transport and passes the
 * resulting code to native code through JNIBridge.SetConnectionType. CheckConnectionType first
 * asks hasConnectivity whether the active network is connected, and returns 0 if it is not or if
 * the context is null.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * Receives network state updates
 */
public class UtilsNetworkStateReceiver extends BroadcastReceiver {
  public static int CheckConnectionType(Context context) {
    if (context != null && hasConnectivity(context) != 0) {
      final ConnectivityManager cm =
          (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

      NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(
          cm.getActiveNetwork());

      if (networkCapabilities == null) {
        return 7;
      }

      // Transports are tested in a fixed order, so a network with several takes the first match:
      // Bluetooth 2, Ethernet 4, Wi-Fi 1, cellular 6, anything else 7. For example, Wi-Fi plus
      // cellular yields 1.
      int result = 2;
      if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
        result = 2;
      } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
        result = 4;
      } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        result = 1;
      } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        result = 6;
      } else {
        result = 7;
      }

      if (result == 3) {
        result = 7;
      }

      return result;
    }

    return 0;
  }

  /**
   * Returns 1 or 0 instead of a boolean; a missing service or no active network counts as not
   * connected.
   */
  public static int hasConnectivity(final Context context) {
    final ConnectivityManager connectivityManager =
        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    if (connectivityManager == null)
      return 0;

    final NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    if (networkInfo == null)
      return 0;

    final boolean connected = networkInfo.isConnected();
    return connected ? 1 : 0;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    JNIBridge.SetConnectionType(CheckConnectionType(context));
  }
}
