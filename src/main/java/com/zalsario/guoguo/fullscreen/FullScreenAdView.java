/*
 * Loads a full-screen video ad from one of three ad SDKs, chosen by the "from" creation parameter,
 * shows it on the activity as soon as it loads, and reports each stage to the Flutter side through
 * AdEventSender. All of the work starts in the constructor, which reads "adId", "from" and "code"
 * and begins the matching SDK load. The SDK callbacks then attach interaction listeners, call show
 * with AdEventSender.getActivity() and send events. Every event map carries adId, type
 * "FullScreenVideoAD" and an "info" name, with "code" and "message" on errors and the load time in
 * milliseconds under "data". On the bytedance and sigmob paths events go out only when adId is
 * nonzero; the "#" path sends them regardless.
 */
package com.zalsario.guoguo.fullscreen;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zalsario.guoguo.ads.core.AdEventSender;
import com.zalsario.guoguo.ads.core.AdManager;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.interstitial.WindInterstitialAd;
import com.sigmob.windad.interstitial.WindInterstitialAdListener;
import com.sigmob.windad.interstitial.WindInterstitialAdRequest;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as a Flutter platform view, but the ad is drawn by the SDK on the activity rather than
 * inside the view this class returns.
 */
public class FullScreenAdView implements PlatformView {

    /**
     * Set only in the bytedance load callback, before its interaction listener is attached and it
     * is shown.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    /**
     * Kept as a field so the sigmob listener can check isReady and call show once the load
     * succeeds.
     */
    private WindInterstitialAd sigmobAd;

    private FrameLayout container;

    /**
     * Echoed in every event so the Flutter side can match events to the ad that raised them; 0
     * suppresses the bytedance and sigmob events.
     */
    private int adId = 0;

    /**
     * Stamped just before a bytedance or "#" load starts and subtracted when onLoaded is reported.
     */
    private long loadStartTime = 0;

    FullScreenAdView(Context context, Map<String, Object> params) {

        // The map must hold an Integer under "adId"; a missing value fails when it is unboxed,
        // before anything else runs.
        adId = (int) params.get("adId");
        container = new FrameLayout(context);
        String from = (String) params.get("from");
        // With no "from", no load starts: an error event is sent and the view keeps its empty
        // container.
        if (from == null) {
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "FullScreenVideoAD");
                data.put("info", "onError");
                data.put("code", "-10000");
                data.put("message", "from is null");
                AdEventSender.getInstance().sendEvent(data);
            }
            return;
        }
        if (from.equals("bytedance")) {
            // The slot id comes from the "code" parameter, and the orientation is fixed at 2
            // rather than read from AdEventSender as on the "#" path.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId((String) params.get("code"))
                    .setSupportDeepLink(true)
                    .setOrientation(2)
                    .build();
            TTAdNative adNativeLoader = AdManager.get().createAdNative(context.getApplicationContext());

            // Set before the load call so the elapsed time includes the whole network load.
            loadStartTime = System.currentTimeMillis();
            // Errors arrive through onError, and success through onFullScreenVideoAdLoad, which
            // reports, listens and shows in that order.
            adNativeLoader.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {

                    if (adId != 0) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("adId", adId);
                        data.put("type", "FullScreenVideoAD");
                        data.put("info", "onError");
                        data.put("code", code);
                        data.put("message", message);
                        AdEventSender.getInstance().sendEvent(data);
                    }
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                    if (adId != 0) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("adId", adId);
                        data.put("type", "FullScreenVideoAD");
                        data.put("info", "onLoaded");
                        // Elapsed load time; for example, a load stamped at 1000 ms that calls
                        // back at 1350 ms sends 350.
                        data.put("data", System.currentTimeMillis() - loadStartTime);
                        AdEventSender.getInstance().sendEvent(data);
                    }
                    // Stored and given its listener before show, so the show, click, close,
                    // complete and skip callbacks are all caught.
                    fullScreenVideoAd = ttFullScreenVideoAd;
                    fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            if (adId != 0) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("adId", adId);
                                data.put("type", "FullScreenVideoAD");
                                data.put("info", "onAdShow");
                                AdEventSender.getInstance().sendEvent(data);
                            }
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            if (adId != 0) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("adId", adId);
                                data.put("type", "FullScreenVideoAD");
                                data.put("info", "onAdClicked");
                                AdEventSender.getInstance().sendEvent(data);
                            }
                        }

                        @Override
                        public void onAdClose() {
                            if (adId != 0) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("adId", adId);
                                data.put("type", "FullScreenVideoAD");
                                data.put("info", "onAdClose");
                                AdEventSender.getInstance().sendEvent(data);
                            }
                        }

                        @Override
                        public void onVideoComplete() {
                            if (adId != 0) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("adId", adId);
                                data.put("type", "FullScreenVideoAD");
                                data.put("info", "onComplete");
                                AdEventSender.getInstance().sendEvent(data);
                            }
                        }

                        @Override
                        public void onSkippedVideo() {
                            if (adId != 0) {
                                Map<String, Object> data = new HashMap<>();
                                data.put("adId", adId);
                                data.put("type", "FullScreenVideoAD");
                                data.put("info", "onSkipped");
                                AdEventSender.getInstance().sendEvent(data);
                            }
                        }
                    });

                    // Shown at once on load, without waiting for the cached callbacks below, which
                    // do nothing.
                    fullScreenVideoAd.showFullScreenVideoAd(AdEventSender.getActivity());
                }

                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                }
            });

        } else if (from.equals("#")) {
            // Any value other than "portrait" is treated as landscape, both for the scene and for
            // the play config further down.
            String orientation = AdEventSender.getOrientation();
            // "code" must be a String of decimal digits here, since parseLong throws
            // NumberFormatException on anything else.
            KsScene scene = new KsScene.Builder(Long.parseLong((String) params.get("code")))
                    .screenOrientation(orientation.equals("portrait") ? 1 : 2)
                    .build();
            loadStartTime = System.currentTimeMillis();
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {

                @Override
                public void onError(int code, String message) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "FullScreenVideoAD");
                    data.put("info", "onError");
                    data.put("code", code);
                    data.put("message", message);
                    AdEventSender.getInstance().sendEvent(data);
                }

                @Override
                public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
                    // Only the first ad is used; a null or empty list sends no event and shows
                    // nothing.
                    if (list != null && list.size() > 0) {

                        // Portrait passes a null config; landscape builds one with showLandscape
                        // set.
                        if (orientation.equals("portrait")) {
                            showKsAd(list.get(0), null);
                        } else {
                            KsVideoPlayConfig videoPlayConfig = new KsVideoPlayConfig.Builder()
                                    .showLandscape(true)
                                    .build();
                            showKsAd(list.get(0), videoPlayConfig);
                        }
                    }
                }

                // The onLoaded event for this SDK is sent from this callback, not from
                // onFullScreenVideoAdLoad.
                @Override
                public void onFullScreenVideoResult(@Nullable List<KsFullScreenVideoAd> list) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "FullScreenVideoAD");
                    data.put("info", "onLoaded");
                    data.put("data", System.currentTimeMillis() - loadStartTime);
                    AdEventSender.getInstance().sendEvent(data);
                }
            });
        } else if (from.equals("sigmob")) {
            // The placement id comes from "code"; the two other request arguments are passed as
            // null.
            WindInterstitialAdRequest request = new WindInterstitialAdRequest((String) params.get("code"), null, null);
            // Built on the activity from AdEventSender, not on the view's context.
            sigmobAd = new WindInterstitialAd(AdEventSender.getActivity(), request);
            // The listener must be set before loadAd, or the load callbacks that trigger show
            // would be missed.
            sigmobAd.setWindInterstitialAdListener(sigmobAdListener);
            sigmobAd.loadAd();
        } else {
            // Any "from" other than the three handled values ends here with an error event and no
            // load.
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "FullScreenVideoAD");
                data.put("info", "onError");
                data.put("code", "-10000");
                data.put("message", "from is illegal");
                AdEventSender.getInstance().sendEvent(data);
            }
        }
    }

    /**
     * Shows a "#" ad only if it is present and reports isAdEnable. The interaction listener is
     * attached before show, so the click, error and dismiss events are delivered. Play start, play
     * end and skip callbacks send nothing.
     */
    private void showKsAd(KsFullScreenVideoAd ksAd, KsVideoPlayConfig videoPlayConfig) {
        if (ksAd != null && ksAd.isAdEnable()) {
            ksAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdClicked() {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "FullScreenVideoAD");
                    data.put("info", "onAdClicked");
                    AdEventSender.getInstance().sendEvent(data);
                }

                @Override
                public void onVideoPlayStart() {
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "FullScreenVideoAD");
                    data.put("info", "onError");
                    data.put("code", code);
                    // Joins both codes into the message; for example, code 3 and extra 7 give "3:
                    // 7".
                    data.put("message", code + ": " + extra);
                    AdEventSender.getInstance().sendEvent(data);
                }

                @Override
                public void onVideoPlayEnd() {
                }

                @Override
                public void onSkippedVideo() {
                }

                @Override
                public void onPageDismiss() {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "FullScreenVideoAD");
                    data.put("info", "onAdClose");
                    AdEventSender.getInstance().sendEvent(data);
                }
            });

            ksAd.showFullScreenVideoAd(AdEventSender.getActivity(), videoPlayConfig);
        } else {
            // Reached when the ad is null or not enabled; the caller sends no other event in that
            // case.
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "FullScreenVideoAD");
            data.put("info", "onError");
            data.put("code", "-9000");
            data.put("message", "暂无可用全屏视频广告，请等待缓存加载或者重新刷新");
            AdEventSender.getInstance().sendEvent(data);
        }
    }

    /**
     * A field initializer, so it exists before the constructor body runs and can be registered at
     * setWindInterstitialAdListener. Its callbacks read adId and sigmobAd from this instance at
     * the time they fire.
     */
    private WindInterstitialAdListener sigmobAdListener = new WindInterstitialAdListener() {

        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "FullScreenVideoAD");
                data.put("info", "onLoaded");
                AdEventSender.getInstance().sendEvent(data);
            }
            // Any exception from isReady or show is printed and swallowed, and no error event is
            // sent for it.
            try {
                // Shows only when the SDK reports the ad ready; otherwise the onLoaded event above
                // is the last one sent.
                if (sigmobAd != null && sigmobAd.isReady()) {
                    HashMap<String, String> options = new HashMap<>();
                    sigmobAd.show(AdEventSender.getActivity(), options);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onInterstitialAdPreLoadSuccess(String placementId) {

        }

        // The message sent here is the placement id, not an SDK error text.
        @Override
        public void onInterstitialAdPreLoadFail(String placementId) {
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "FullScreenVideoAD");
                data.put("info", "onError");
                data.put("code", "-9000");
                data.put("message", placementId);
                AdEventSender.getInstance().sendEvent(data);
            }
        }

        @Override
        public void onInterstitialAdLoadError(WindAdError windAdError, String placementId) {
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "FullScreenVideoAD");
                data.put("info", "onError");
                data.put("code", windAdError.getErrorCode());
                data.put("message", windAdError.getMessage());
                AdEventSender.getInstance().sendEvent(data);
            }
        }

        @Override
        public void onInterstitialAdPlayStart(String placementId) {

        }

        @Override
        public void onInterstitialAdPlayEnd(String placementId) {

        }

        @Override
        public void onInterstitialAdPlayError(WindAdError windAdError, String placementId) {
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "FullScreenVideoAD");
                data.put("info", "onError");
                data.put("code", windAdError.getErrorCode());
                data.put("message", windAdError.getMessage());
                AdEventSender.getInstance().sendEvent(data);
            }
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "FullScreenVideoAD");
                data.put("info", "onAdClicked");
                AdEventSender.getInstance().sendEvent(data);
            }
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "FullScreenVideoAD");
                data.put("info", "onAdClose");
                AdEventSender.getInstance().sendEvent(data);
            }
        }
    };

    /**
     * Empty, so disposing the view neither cancels a pending load nor removes the listeners set in
     * the constructor.
     */
    @Override
    public void dispose() {

    }

    @Override
    public View getView() {
        return container;
    }
}
