// Stand-in for the sigmob ad SDK's WindAdOptions (app id and key).
package com.sigmob.windad;

public class WindAdOptions {
    public WindAdOptions(String appId, String appKey, boolean usePrivacy) {
    }
}
