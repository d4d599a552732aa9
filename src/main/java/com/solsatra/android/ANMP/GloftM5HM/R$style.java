/*
 * Single style resource ID; 0x7f1402fc equals 2132017916.
 */
package com.solsatra.android.ANMP.GloftM5HM;

public final class R$style
{
  public static int style_7f1402fc = 2132017916;
}
