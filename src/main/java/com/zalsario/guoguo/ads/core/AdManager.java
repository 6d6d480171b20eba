/*
 * Initializes TTAdSdk with a config carrying only an app id and an app name, and hands out
 * TTAdSdk's shared ad manager through a static getter.
 */
package com.zalsario.guoguo.ads.core;

import android.app.Application;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Inits the bytedance ad SDK and hands out its ad manager.
 */
public class AdManager {

    public static void init(Application application, String appId, String appName) {
        TTAdSdk.init(application, new TTAdConfig.Builder()
                .appId(appId)
                .appName(appName)
                .build());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
