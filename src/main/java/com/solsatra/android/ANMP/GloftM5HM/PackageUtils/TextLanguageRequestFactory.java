/*
 * Wraps the platform TextLanguage.Request.Builder constructor so callers can get a builder for the
 * given text through a static method.
 */
package com.solsatra.android.ANMP.GloftM5HM.PackageUtils;

import android.view.textclassifier.TextLanguage;

/** Factory class for TextLanguage.Request builders. */
public abstract class TextLanguageRequestFactory {
  public static TextLanguage.Request.Builder newLanguageRequestBuilder(CharSequence inputText) {
    return new TextLanguage.Request.Builder(inputText);
  }
}
