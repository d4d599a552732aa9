// Stand-in for Facebook's cloud-gaming SDK, whose ads come from the cloud-gaming daemon, which is not here: only the members the project calls.
package com.facebook.gamingservices.cloudgaming;

import com.facebook.GraphResponse;

public class DaemonRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
