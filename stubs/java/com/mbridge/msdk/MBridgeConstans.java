// Stand-in for the Mintegral SDK class, which is looked up by reflection only; without its SDK the lookups fail and are caught.
package com.mbridge.msdk;

public class MBridgeConstans {
}
