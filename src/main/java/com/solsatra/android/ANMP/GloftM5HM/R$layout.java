/*
 * Integer IDs for layout resources, one mutable public static field each, in ascending order;
 * every value is 0x7f0d0000 (2131558400) plus the low 16 bits shown in the field name.
 */
package com.solsatra.android.ANMP.GloftM5HM;

public final class R$layout
{
  /**
   * Example: 0x001d is 29, so 2131558400 + 29 = 2131558429.
   */
  public static int layout_7f0d001d = 2131558429;
  public static int layout_7f0d001e = 2131558430;
  public static int layout_7f0d0026 = 2131558438;
  public static int layout_7f0d0027 = 2131558439;
  public static int layout_7f0d0028 = 2131558440;
  public static int layout_7f0d003e = 2131558462;
  public static int layout_7f0d003f = 2131558463;
  public static int layout_7f0d0040 = 2131558464;
  public static int layout_7f0d0042 = 2131558466;
  public static int layout_7f0d00c6 = 2131558598;
  public static int layout_7f0d00e3 = 2131558627;
  public static int layout_7f0d00e5 = 2131558629;
  public static int layout_7f0d00ea = 2131558634;
  public static int layout_7f0d0148 = 2131558728;
  public static int layout_7f0d0179 = 2131558777;
  public static int layout_7f0d017a = 2131558778;
  /**
   * Last entry: 0x0190 is 400, giving 2131558800.
   */
  public static int layout_7f0d0190 = 2131558800;
}
