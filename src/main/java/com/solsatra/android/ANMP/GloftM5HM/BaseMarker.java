/*
 * Empty abstract class with no members, usable only as a supertype.
 */
package com.solsatra.android.ANMP.GloftM5HM;

public abstract class BaseMarker {
}
