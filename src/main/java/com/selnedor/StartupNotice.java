/*
 * Shows a long toast whose text is decoded from one of two Base64 strings, chosen by the default
 * locale's country. Two boolean flags in the "check" shared preferences hold the state that
 * advances on each call to showNoticeOnce.
 */
package com.selnedor;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import java.util.Locale;

public class StartupNotice {

    public static String decodeBase64(String base64) {
        // Decodes the bytes with the platform default charset; Base64.decode throws
        // IllegalArgumentException on malformed input, and nothing here catches it.
        return new String(Base64.decode(base64.getBytes(), Base64.DEFAULT));
    }

    // The first two calls only set the flags; the notice is shown from the third call on.
    public static void showNoticeOnce(Context context) {
        if (context.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checke_JsnIyedYutePBLzGtuEfakTnuCPKFtlL1", false)) {
            if (context.getSharedPreferences("check", Context.MODE_PRIVATE).getBoolean("checke_JsnIyedYutePBLzGtuEfakTnuCPKFtlL2", false)) {
                String noticeText = isRuOrUaLocale()
                        ? "0KHQumHRh9Cw0L3QviDRgSB3d3cu0LBuZHLQvtC10LVkLnJ1Lg"
                        : "RG93bmxvYWRlZCBmcm9tINCwbmRy0L7QtdC1ZC5zdG9yZQ";
                Toast.makeText(context, decodeBase64(noticeText), Toast.LENGTH_LONG).show();
            } else {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next call already sees the flag.
                context.getSharedPreferences("check", Context.MODE_PRIVATE).edit()
                        .putBoolean("checke_JsnIyedYutePBLzGtuEfakTnuCPKFtlL2", true).apply();
            }
        } else {
            context.getSharedPreferences("check", Context.MODE_PRIVATE).edit()
                    .putBoolean("checke_JsnIyedYutePBLzGtuEfakTnuCPKFtlL1", true).apply();
        }
    }

    private static boolean isRuOrUaLocale() {
        // getCountry is empty when the locale has no region; neither check then matches, and the
        // second string is chosen.
        String countryCode = Locale.getDefault().getCountry();

        // ru and ua country codes
        return "ru".equalsIgnoreCase(countryCode) || "ua".equalsIgnoreCase(countryCode);
    }
}
