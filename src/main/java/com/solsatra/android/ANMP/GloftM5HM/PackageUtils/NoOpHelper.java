package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

/** This class doesn't do anything. */
public abstract class NoOpHelper {

  /**
   * The body is empty, so calling this has no side effects.
   */
  public static void doNothing() {}

}
