/*
 * Integer handles for ID resources, one public static field each, listed in ascending order; every
 * value carries 0x7f0a in its top two bytes, and the field name spells out the full hex value.
 */
package com.solsatra.android.ANMP.GloftM5HM;

/**
 * Fields are not final, so they are not compile-time constants: callers read them at run time and
 * cannot use them as switch case labels.
 */
public final class R$id
{
  /**
   * Worked check: 0x7f0a0000 is 2131361792, and adding 0x16 (22) gives 2131361814.
   */
  public static int id_7f0a0016 = 2131361814;
  public static int id_7f0a00af = 2131361967;
  public static int id_7f0a00b0 = 2131361968;
  public static int id_7f0a00b1 = 2131361969;
  public static int id_7f0a00bb = 2131361979;
  public static int id_7f0a00fd = 2131362045;
  public static int id_7f0a00ff = 2131362047;
  public static int id_7f0a0128 = 2131362088;
  public static int id_7f0a012a = 2131362090;
  public static int id_7f0a012f = 2131362095;
  public static int id_7f0a0130 = 2131362096;
  public static int id_7f0a0133 = 2131362099;
  public static int id_7f0a0134 = 2131362100;
  public static int id_7f0a013a = 2131362106;
  public static int id_7f0a013c = 2131362108;
  /**
   * Entries jump here from 0x013c to 0x0253; only the low 16 bits differ between fields.
   */
  public static int id_7f0a0253 = 2131362387;
  public static int id_7f0a0254 = 2131362388;
  public static int id_7f0a0255 = 2131362389;
  public static int id_7f0a0258 = 2131362392;
  public static int id_7f0a0272 = 2131362418;
  public static int id_7f0a0273 = 2131362419;
  public static int id_7f0a0274 = 2131362420;
  public static int id_7f0a0275 = 2131362421;
  public static int id_7f0a0276 = 2131362422;
  public static int id_7f0a0277 = 2131362423;
  public static int id_7f0a027a = 2131362426;
  public static int id_7f0a0391 = 2131362705;
  public static int id_7f0a0392 = 2131362706;
  public static int id_7f0a0393 = 2131362707;
  public static int id_7f0a0404 = 2131362820;
  public static int id_7f0a040d = 2131362829;
  public static int id_7f0a040e = 2131362830;
  public static int id_7f0a041c = 2131362844;
  public static int id_7f0a0421 = 2131362849;
  public static int id_7f0a0466 = 2131362918;
  public static int id_7f0a0468 = 2131362920;
  public static int id_7f0a0499 = 2131362969;
  public static int id_7f0a04b3 = 2131362995;
  public static int id_7f0a04b7 = 2131362999;
  public static int id_7f0a054b = 2131363147;
  /**
   * Largest entry: 0x054c is 1356, and 2131361792 + 1356 = 2131363148.
   */
  public static int id_7f0a054c = 2131363148;
}
