// Stand-in for the sigmob ad SDK's WindSplashAdRequest: the placement id to load.
package com.sigmob.windad.Splash;

import java.util.Map;

public class WindSplashAdRequest {
    final String placementId;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public void setFetchDelay(int seconds) {
    }
}
