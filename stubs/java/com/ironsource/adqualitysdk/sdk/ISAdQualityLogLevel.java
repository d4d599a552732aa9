// Stand-in for the ironSource AdQuality SDK, which cannot run here: only the members the project calls.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    VERBOSE
}
