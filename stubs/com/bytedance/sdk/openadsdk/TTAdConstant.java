// Stand-in for the bytedance ad SDK's TTAdConstant: the ads' interaction types and the reward scenes.
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_LANDING_PAGE = 3;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;
    public static final int INTERACTION_TYPE_DIAL = 5;

    public enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
