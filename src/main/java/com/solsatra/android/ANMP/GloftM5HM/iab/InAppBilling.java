/*
 * Holds static fields for the purchase in progress and the billing service state, which the engine
 * and the billing helpers read and write directly, and looks up string constants.
 */
package com.solsatra.android.ANMP.GloftM5HM.iab;

/** The purchase state that the engine and the billing helpers share. */
public class InAppBilling {
    /** The item, transaction and user of the purchase in progress; a failure report carries them. */
    public static String pendingItemId;
    public static String pendingTransactionId;
    public static String pendingUserId;
    /** 2 once the billing service has disconnected. */
    public static int serviceState;

    /**
     * The code's own strings (bundle keys and names) are kept in a hidden table that is not in this
     * tree. None is decoded or written out here, so every constant is empty.
     */
    public static String getConstant(int table, int index) {
        return "";
    }
}
