// Stand-in for the tengxun ad SDK's GDTAdSdk: init marks the SDK ready; check gives the error
// that a load before init, or with a blank position id, answers with.
package com.qq.e.comm.managers;

import android.content.Context;

import com.qq.e.comm.util.AdError;

public class GDTAdSdk {
    private static boolean inited;

    public static void init(Context context, String appId) {
        inited = true;
    }

    public static AdError check(String posId) {
        if (!inited) {
            return new AdError(40001, "sdk not initialized");
        }
        if (posId == null || posId.trim().isEmpty()) {
            return new AdError(40002, "position id is blank");
        }
        return null;
    }
}
