/*
 * Holds the generated layout resource id that DidomiDisplayActivity passes to setContentView.
 */
package com.solsatra.didomiwrapper;

abstract class LayoutIds {
    static final int layoutId = com.solsatra.android.ANMP.GloftM5HM.R.layout.a;
}
