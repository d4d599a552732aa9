// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation;

public class LevelPlayConfiguration {
    private final boolean adQualityEnabled;

    LevelPlayConfiguration(boolean adQualityEnabled) {
        this.adQualityEnabled = adQualityEnabled;
    }

    public boolean isAdQualityEnabled() {
        return adQualityEnabled;
    }
}
