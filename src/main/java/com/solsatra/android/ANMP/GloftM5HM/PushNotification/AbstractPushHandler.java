/*
 * Empty abstract base type with no members, state or behavior.
 */
package com.solsatra.android.ANMP.GloftM5HM.PushNotification;

public abstract class AbstractPushHandler {
}
