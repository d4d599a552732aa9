/*
 * Logs each battery broadcast's action together with its charge level, and provides the filter
 * that covers all three battery actions.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

/**
 * Receives battery state updates
 */
public class UtilsBatteryStateReceiver extends BroadcastReceiver {
  public static IntentFilter getIntentFilter() {
    // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering with this filter also delivers
    // the last known battery state.
    IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    filter.addAction(Intent.ACTION_BATTERY_LOW);
    filter.addAction(Intent.ACTION_BATTERY_OKAY);
    return filter;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A broadcast without the level extra, which can happen for the low and okay actions, is
    // logged with level -1.
    int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    Log.d("UtilsBatteryState", intent.getAction() + " level " + level);
  }
}
