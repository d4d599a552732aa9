// Stand-in for Facebook's cloud-gaming SDK, whose ads come from the cloud-gaming daemon, which is not here: only the members the project calls.
package com.facebook;

import org.json.JSONObject;

/** The daemon's answer: a JSON body or an error. */
public class GraphResponse {
    private final JSONObject jsonObject;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        this.jsonObject = jsonObject;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
