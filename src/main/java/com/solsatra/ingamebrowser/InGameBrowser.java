/*
 * Maps the device's default locale to the language code the game uses.
 */
package com.solsatra.ingamebrowser;

import java.util.Locale;

/** The in-game browser's side of the game: the game's language code. */
public class InGameBrowser {

    /**
     * The game's two-letter language code for the device's locale, in upper case: Portuguese is
     * "BR" and traditional Chinese "ZT", as the game names them.
     */
    public static String GetGameLanguage() {
        Locale locale = Locale.getDefault();
        // Locale.ROOT makes the upper-casing the same on every device; under a Turkish locale, for
        // example, "id" would otherwise become a dotted I.
        String language = locale.getLanguage().toUpperCase(Locale.ROOT);
        if (language.equals("PT")) return "BR";
        // Chinese counts as traditional when the script is Hant or the country is Taiwan or Hong
        // Kong; zh-CN, for example, falls through and returns ZH.
        if (language.equals("ZH") && (locale.getScript().equals("Hant")
                || locale.getCountry().equals("TW") || locale.getCountry().equals("HK"))) return "ZT";
        return language;
    }
}
