/*
 * Callback that receives one feed ad from a load, or null when none could be supplied.
 */
package com.zalsario.guoguo.nativead;

import com.bytedance.sdk.openadsdk.TTFeedAd;

public interface AdLoadCallback {
    void onAdLoaded(TTFeedAd ad);
}
