/*
 * Encodes bytes as standard Base64 on a single line with padding, returned as a char array.
 */
package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.util.Base64;

/** Base64 without line breaks, as the signature check uses it. */
public class Base64Coder {
    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }
}
