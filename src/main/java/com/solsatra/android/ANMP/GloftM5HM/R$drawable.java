/*
 * Integer IDs for drawable resources, one public static field each; every name repeats its value
 * in hex, so drawable_7f080101 holds 0x7f080101, which is 2131230977.
 */
package com.solsatra.android.ANMP.GloftM5HM;

public final class R$drawable
{
  public static int drawable_7f080101 = 2131230977;
  public static int drawable_7f080184 = 2131231108;
  public static int drawable_7f0801d9 = 2131231193;
  public static int drawable_7f0802aa = 2131231402;
  public static int drawable_7f0802f2 = 2131231474;
  public static int drawable_7f0802f3 = 2131231475;
  public static int drawable_7f08030c = 2131231500;
  public static int drawable_7f08030d = 2131231501;
  public static int drawable_7f08037a = 2131231610;
  public static int drawable_7f08037e = 2131231614;
  public static int drawable_7f08037f = 2131231615;
}
