/*
 * Maps the SDK's Regulation enum to fixed integer codes, 0 to 14 for the listed regulations and 15
 * for any constant not listed.
 */
package com.solsatra.didomiwrapper;

import io.didomi.sdk.Regulation;

public class UserRegulation {
    public static int ToInt(Regulation regulation) {
        // The codes are written out explicitly rather than taken from ordinal(), so they stay
        // fixed if the SDK reorders or adds enum constants.
        switch (regulation) {
            case GDPR:
                return 0;
            case CCPA:
                return 1;
            case CPA:
                return 2;
            case CPRA:
                return 3;
            case CTDPA:
                return 4;
            case DPDPA:
                return 5;
            case FDBR:
                return 6;
            case ICDPA:
                return 7;
            case MCDPA:
                return 8;
            case NHPA:
                return 9;
            case NJDPA:
                return 10;
            case OCPA:
                return 11;
            case TDPSA:
                return 12;
            case UCPA:
                return 13;
            case VCDPA:
                return 14;
        }
        // Any constant missing from the switch ends here; a null regulation instead throws
        // NullPointerException at the switch.
        return 15; //default or other
    }
}
