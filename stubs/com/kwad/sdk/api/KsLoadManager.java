// Stand-in for the # ad SDK's KsLoadManager: loads answer posted on the main looper,
// an error for a position id that is not positive, otherwise the count and then one ad.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Ads are made locally, not fetched from ad servers as in the SDK, so the only error is for a
 * position id of zero or less, and each load always yields exactly one ad.
 */
public class KsLoadManager {
    public interface SplashScreenAdListener {
        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> ads);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> ads);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }

    static final int BAD_POS_ID = 40003;
    static final String BAD_POS_ID_MSG = "position id is not positive";

    KsLoadManager() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadSplashScreenAd(KsScene scene, SplashScreenAdListener listener) {
        post(() -> {
            if (scene.posId <= 0) {
                listener.onError(BAD_POS_ID, BAD_POS_ID_MSG);
                return;
            }
            listener.onRequestResult(1);
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public void loadFullScreenVideoAd(KsScene scene, FullScreenVideoAdListener listener) {
        post(() -> {
            if (scene.posId <= 0) {
                listener.onError(BAD_POS_ID, BAD_POS_ID_MSG);
                return;
            }
            List<KsFullScreenVideoAd> ads = List.of(new KsFullScreenVideoAd());
            listener.onFullScreenVideoResult(ads);
            listener.onFullScreenVideoAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(KsScene scene, RewardVideoAdListener listener) {
        post(() -> {
            if (scene.posId <= 0) {
                listener.onError(BAD_POS_ID, BAD_POS_ID_MSG);
                return;
            }
            List<KsRewardVideoAd> ads = List.of(new KsRewardVideoAd());
            listener.onRewardVideoResult(ads);
            listener.onRewardVideoAdLoad(ads);
        });
    }
}
