package com.solsatra.android.ANMP.GloftM5HM.GLUtils;

import android.util.Base64;

/** Base64 without line breaks, as the signature check and the data reader use it. */
public class Base64Coder {
    public static char[] encode(byte[] in) {
        return Base64.encodeToString(in, Base64.NO_WRAP).toCharArray();
    }

    /** @throws IllegalArgumentException when the text is no Base64 */
    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
