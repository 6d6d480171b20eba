// Stand-in for the sigmob ad SDK's WindInterstitialAd: loads (posted) and is ready;
// shown, it plays through at once.
package com.sigmob.windad.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sigmob.windad.WindAdError;

import java.util.Map;

public class WindInterstitialAd {
    private final WindInterstitialAdRequest request;
    private WindInterstitialAdListener listener;
    private boolean ready;

    public WindInterstitialAd(Activity activity, WindInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindInterstitialAdListener(WindInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            WindAdError error = WindAdError.forLoad(request.placementId);
            if (error != null) {
                listener.onInterstitialAdLoadError(error, request.placementId);
                return;
            }
            ready = true;
            listener.onInterstitialAdLoadSuccess(request.placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Calls start, end and close synchronously and ignores activity and options; Sigmob's SDK
     * shows a full-screen ad and reports these as it plays.
     */
    public void show(Activity activity, Map<String, String> options) {
        ready = false;
        listener.onInterstitialAdPlayStart(request.placementId);
        listener.onInterstitialAdPlayEnd(request.placementId);
        listener.onInterstitialAdClosed(request.placementId);
    }
}
