// Stand-in for the sigmob ad SDK's WindRewardedVideoAd: loads (posted) and is ready;
// shown, it plays through at once and closes with a complete reward.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindRewardedVideoAd {
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private boolean ready;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            WindAdError error = WindAdError.forLoad(request.placementId);
            if (error != null) {
                listener.onVideoAdLoadError(error, request.placementId);
                return;
            }
            ready = true;
            listener.onVideoAdLoadSuccess(request.placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Closes at once with a complete reward and ignores activity and options; Sigmob's SDK first
     * plays the video full screen.
     */
    public void show(Activity activity, Map<String, String> options) {
        ready = false;
        listener.onVideoAdPlayStart(request.placementId);
        listener.onVideoAdPlayEnd(request.placementId);
        listener.onVideoAdClosed(new WindRewardInfo(true), request.placementId);
    }
}
