// Stand-in for the bytedance ad SDK's TTFullScreenVideoAd: shown, its video plays through at once.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * showFullScreenVideoAd ignores its activity and calls onAdShow, onVideoComplete and onAdClose
 * back to back, with no video on screen.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        }
    }
}
