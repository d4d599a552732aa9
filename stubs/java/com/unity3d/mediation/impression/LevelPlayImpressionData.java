// Stand-in for the LevelPlay (ironSource) ads SDK, which cannot run here: only the members the project calls.
package com.unity3d.mediation.impression;

import org.json.JSONObject;

public class LevelPlayImpressionData {
    private final JSONObject allData;

    public LevelPlayImpressionData(JSONObject allData) {
        this.allData = allData;
    }

    public JSONObject getAllData() {
        return allData;
    }
}
