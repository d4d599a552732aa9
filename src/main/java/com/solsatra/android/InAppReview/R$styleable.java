/*
 * Groups integer values into named public arrays. The arrays are static but not final, so both the
 * references and their elements can be replaced at run time. Any code that reads an entry by
 * position depends on the current order, and inserting a value shifts every later index.
 */
package com.solsatra.android.InAppReview;

public final class R$styleable {
  /**
   * Five entries; its first value also starts IndicatorAttrs, so one value can appear in more than
   * one array.
   */
  public static int[] ViewAttrs = new int[] { 
                16843173, 
                16843551, 
                16844359, 
                2130968635, 
                2130969347 
                };
  public static int[] LayoutAttrs = new int[] { 
                2130969346, 
                2130969858 
                };
  public static int[] ThemeAttrs = new int[] { 
                16842931, 
                2130969361, 
                2130969362, 
                2130969363, 
                2130969412, 
                2130969422, 
                2130969423 
                };
  public static int[] ButtonAttrs = new int[] { 
                2130969205, 
                2130969206, 
                2130969207, 
                2130969208, 
                2130969209, 
                2130969210, 
                2130969211 
                };
  /**
   * Ten entries; the first five values are smaller than the last five, matching the ascending
   * order every array here keeps.
   */
  public static int[] TextAttrs = new int[] { 
                16844082, 
                16844083, 
                16844095, 
                16844143, 
                16844144, 
                2130969203, 
                2130969212, 
                2130969213, 
                2130969214, 
                2130970107 
                };
  /**
   * The largest array, with twelve entries.
   */
  public static int[] ImageAttrs = new int[] { 
                16843165, 
                16843166, 
                16843169, 
                16843170, 
                16843171, 
                16843172, 
                16843265, 
                16843275, 
                16844048, 
                16844049, 
                16844050, 
                16844051 
                };
  /**
   * Two entries; the first is the same value that starts ViewAttrs.
   */
  public static int[] IndicatorAttrs = new int[] { 
                16843173, 
                16844052 
                };
  }
