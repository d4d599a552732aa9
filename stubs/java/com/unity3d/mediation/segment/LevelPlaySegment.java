// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation.segment;

public class LevelPlaySegment {
    private String segmentName;

    public void setSegmentName(String name) {
        segmentName = name;
    }
}
