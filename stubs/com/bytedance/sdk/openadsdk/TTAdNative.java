// Stand-in for the bytedance ad SDK's TTAdNative: loads ads. Each load answers on the main looper:
// an error before TTAdSdk.init or for a blank code id, else the ads the slot asks for.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * Ads are built locally rather than fetched from the ad servers as in the SDK, so a load never
 * fails for network or no-fill reasons. Ad i of a batch gets the name codeId/(i+1); the splash
 * load ignores its timeout and never calls onTimeout.
 */
public class TTAdNative {
    // The ads of a batch take these interaction types in turn.
    private static final int[] TYPES = {TTAdConstant.INTERACTION_TYPE_LANDING_PAGE,
            TTAdConstant.INTERACTION_TYPE_DOWNLOAD, TTAdConstant.INTERACTION_TYPE_DIAL,
            TTAdConstant.INTERACTION_TYPE_BROWSER};

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);

        void onTimeout();
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTFeedAd(slot.codeId + "/" + (i + 1), TYPES[i % TYPES.length]));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(slot, listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, slot.expressWidth, slot.expressHeight, TYPES[i % TYPES.length]));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        answer(slot, listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(context, TYPES[0])));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached(ad);
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(slot, listener::onError, () -> {
            TTRewardVideoAd ad = new TTRewardVideoAd();
            listener.onRewardVideoAdLoad(ad);
            listener.onRewardVideoCached(ad);
        });
    }

    private void answer(AdSlot slot, BiConsumer<Integer, String> onError, Runnable onLoad) {
        boolean inited = TTAdSdk.isInited();
        TTAdSdk.post(() -> {
            if (!inited) {
                onError.accept(40001, "sdk not initialized");
            } else if (slot.codeId == null || slot.codeId.isBlank()) {
                onError.accept(40004, "code id is blank");
            } else {
                onLoad.run();
            }
        });
    }
}
