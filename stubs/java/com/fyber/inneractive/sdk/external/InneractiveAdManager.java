// Stand-in for the DT Exchange SDK class, which is looked up by reflection only; without its SDK the lookups fail and are caught.
package com.fyber.inneractive.sdk.external;

public class InneractiveAdManager {
}
