/*
 * Lets the engine receive each purchase reply as a bundle.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

import android.os.Bundle;

/** The engine's side of a purchase job: each reply is a bundle with "a4", 0 or an error code. */
public interface InAppCallback {
    void onResult(Bundle result);
}
