/*
 * Hooks the ads utilities into the host's plugin lifecycle; only plugin start does any work, and
 * every other callback is empty.
 */
package com.solsatra.adsutils;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import plugin.PluginListener;

public class AdsUtilsPlugin implements PluginListener {
  @Override
  public void onPostNativePause () {}

  @Override
  public void onPostNativeResume () {}

  /**
   * Returning false reports the result as not handled here.
   */
  @Override
  public boolean onActivityResult (int requestCode, int resultCode, Intent intent) {return false;}

  @Override
  public void onPluginStart (Activity activity, ViewGroup viewgroup) { AdsUtils.Initialize(activity, viewgroup);}

  @Override
  public void onPreNativePause () {}

  @Override
  public void onPreNativeResume () {}
}
