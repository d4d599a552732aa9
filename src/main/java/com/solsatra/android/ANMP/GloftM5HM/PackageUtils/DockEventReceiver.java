/*
 * Logs the dock state from each dock broadcast it receives and takes no other action.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives dock events (Intent.ACTION_DOCK_EVENT)
 */
public class DockEventReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // A broadcast without the state extra is read as undocked, so the log always shows a valid
    // state value.
    int state = intent.getIntExtra(Intent.EXTRA_DOCK_STATE, Intent.EXTRA_DOCK_STATE_UNDOCKED);
    Log.d("DockEventReceiver", "dock state " + state);
  }
}
