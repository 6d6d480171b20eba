/*
 * Hosts a splash ad inside a Flutter platform view. The constructor reads the creation params,
 * picks one of four ad SDKs by the "from" string and loads that SDK's splash ad into the single
 * AdContainer that getView returns. Each SDK callback becomes a flat map (adId, type "SplashAD",
 * an info event name, and optional code, message or data) sent through AdEventSender, so Dart
 * receives the same event names whichever SDK served the ad. loadStartTime is stamped before
 * loading and read by each onLoaded event to report load time in milliseconds.
 */
package com.zalsario.guoguo.ads.splash;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.zalsario.guoguo.ads.splash.zoomout.ZoomOutAnimator;
import com.zalsario.guoguo.ads.core.AdContainer;
import com.zalsario.guoguo.ads.core.AdEventSender;
import com.zalsario.guoguo.ads.core.AdManager;
import com.zalsario.guoguo.ads.core.AdPlatformView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.util.AdError;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

public class SplashPlatformView implements PlatformView, AdPlatformView {

    /**
     * Identifier echoed in every event so Dart can route it; 0 is the default and suppresses the
     * events guarded by adId != 0.
     */
    private int adId = 0;
    /**
     * Set just before a load starts; onLoaded events send now minus this, e.g. 1350 - 1000 = 350
     * ms.
     */
    private long loadStartTime = 0;
    /**
     * Kept so the zoom-out animation callback can tell this SplashAD instance the animation has
     * finished.
     */
    private SplashAD splashAd;
    private WindSplashAD sigmobSplashAd;

    private final AdContainer container;

    /**
     * All loading starts here, so the ad request begins as soon as Flutter creates the view; no
     * later call is needed.
     */
    SplashPlatformView(Context context, Map<String, Object> params) {
        container = new AdContainer(context);
        // Registers this object with the container as its AdPlatformView listener.
        container.setListener(this);
        container.setPercent((Double) params.get("percent"));
        // Unboxes the creation argument; a missing "adId" key would fail here with an exception
        // before any ad is requested.
        adId = (int) params.get("adId");
        String from = (String) params.get("from");
        // Without a source the container stays empty and no event is sent, not even an error.
        if(from == null){
            return;
        }
        loadStartTime = System.currentTimeMillis();
        if(from.equals("bytedance")){
            // Width and height arrive as Double and intValue truncates them, e.g. 1080.7 becomes
            // 1080.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId((String) params.get("code"))
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(((Double)params.get("imgWidth")).intValue(), ((Double)params.get("imgHeight")).intValue())
                    .build();


            TTAdManager ttAdManager = AdManager.get();
            // Built from the application context, while the other branches pass the Activity
            // obtained from AdEventSender.
            TTAdNative ttAdNative = ttAdManager.createAdNative(context.getApplicationContext());
            // The final argument, 5000, is the load timeout; if it elapses, onTimeout reports an
            // error instead of onSplashAdLoad.
            ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Only this error path also logs the SDK message locally before forwarding it.
                    Log.d("EGAD/MPSplashAD", message);
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "SplashAD");
                    data.put("info", "onError");
                    data.put("code", code);
                    data.put("message", message);
                    AdEventSender.getInstance().sendEvent(data);
                }

                @Override
                public void onSplashAdLoad(TTSplashAd splashAd) {
                    View splashView = splashAd.getSplashView();
                    // Clears the container first so the splash view is its only child.
                    container.removeAllViews();
                    container.addView(splashView);
                    //1.上报成功
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "SplashAD");
                    data.put("info", "onLoaded");
                    // Elapsed milliseconds from the stamp taken before loadSplashAd to this
                    // callback.
                    data.put("data", (System.currentTimeMillis() - loadStartTime));
                    AdEventSender.getInstance().sendEvent(data);

                    //设置SplashView的交互监听器
                    splashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("adId", adId);
                            data.put("type", "SplashAD");
                            data.put("info", "onAdClicked");
                            AdEventSender.getInstance().sendEvent(data);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("adId", adId);
                            data.put("type", "SplashAD");
                            data.put("info", "onAdShow");
                            AdEventSender.getInstance().sendEvent(data);
                        }

                        @Override
                        public void onAdSkip() {
                            Map<String, Object> data = new HashMap<>();
                            data.put("adId", adId);
                            data.put("type", "SplashAD");
                            data.put("info", "onAdSkip");
                            AdEventSender.getInstance().sendEvent(data);
                        }

                        @Override
                        public void onAdTimeOver() {
                            Map<String, Object> data = new HashMap<>();
                            data.put("adId", adId);
                            data.put("type", "SplashAD");
                            data.put("info", "onAdTimeOver");
                            AdEventSender.getInstance().sendEvent(data);
                        }
                    });
                }

                @Override
                public void onTimeout() {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "SplashAD");
                    data.put("info", "onError");
                    // Reported under the same onError event name as an SDK failure, with "-9000"
                    // as its code.
                    data.put("code", "-9000");
                    data.put("message", "Load Timeout");
                    AdEventSender.getInstance().sendEvent(data);
                }
            }, 5000);
        }else if(from.equals("tengxun")) {
            // Passes the container as the ad's host and 0 as the fetch delay; loadTencentSplash
            // stamps loadStartTime again and stores the SplashAD in the splashAd field.
            loadTencentSplash(AdEventSender.getActivity(), container, (String) params.get("code"), new SplashADZoomOutListener() {
                @Override
                public boolean isSupportZoomOut() {
                    // Returning true opts this ad into the zoom-out flow handled in onZoomOut
                    // below.
                    return true;
                }

                @Override
                public void onADClicked() {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "SplashAD");
                    data.put("info", "onAdClicked");
                    AdEventSender.getInstance().sendEvent(data);
                }

                @Override
                public void onADDismissed() {
                    // Both the dismiss and the zoom-out paths report onAdSkip, only when an adId
                    // was given.
                    if (adId != 0) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("adId", adId);
                        data.put("type", "SplashAD");
                        data.put("info", "onAdSkip");
                        AdEventSender.getInstance().sendEvent(data);
                    }
                }

                @Override
                public void onADExposure() {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "SplashAD");
                    data.put("info", "onAdShow");
                    AdEventSender.getInstance().sendEvent(data);
                }

                @Override
                public void onADPresent() {

                }

                @Override
                public void onADTick(long l) {

                }

                @Override
                public void onADLoaded(long l) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "SplashAD");
                    data.put("info", "onLoaded");
                    data.put("data", (System.currentTimeMillis() - loadStartTime));
                    AdEventSender.getInstance().sendEvent(data);
                }

                @Override
                public void onNoAD(AdError adError) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("adId", adId);
                    data.put("type", "SplashAD");
                    data.put("info", "onError");
                    data.put("code", adError.getErrorCode());
                    data.put("message", adError.getErrorMsg());
                    AdEventSender.getInstance().sendEvent(data);
                }

                @Override
                public void onZoomOut() {
                    Log.d("EGAD/MPSplashAD", "onZoomOut");

                    ZoomOutAnimator animator = ZoomOutAnimator.getInstance();

                    // The ad view is the container's first child; if it is missing there is
                    // nothing to animate and no skip event is sent.
                    View childAt = container.getChildAt(0);
                    if (childAt == null) {
                        return;
                    }
                    // 设置开屏缩放态视图可见
                    childAt.setVisibility(View.VISIBLE);
                    // The ad view is animated into the Activity's root content view.
                    ViewGroup content = AdEventSender.getActivity().findViewById(android.R.id.content);
                    animator.startZoomOut(childAt, content, content, new ZoomOutAnimator.ZoomOutAnimationListener() {
                        @Override
                        public void onAnimationStart(int bottomHeight) {
                            // 开屏缩放态动画开始回调
                            Log.d("EGAD/MPSplashAD", "animationStart:" + bottomHeight);
                        }

                        @Override
                        public void onAnimationEnd() {
                            Log.d("EGAD/MPSplashAD", "animationEnd");
                            // Uses the splashAd field stored by loadTencentSplash, which is set
                            // before the SDK can raise this callback.
                            splashAd.zoomOutAnimationFinish();
                        }
                    });
                    // The splash leaves full screen here, so Dart is told it was skipped while the
                    // shrunken view may stay on screen.
                    if (adId != 0) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("adId", adId);
                        data.put("type", "SplashAD");
                        data.put("info", "onAdSkip");
                        AdEventSender.getInstance().sendEvent(data);
                    }
                }

                @Override
                public void onZoomOutPlayFinish() {

                }
            }, 0);
        }else if(from.equals("#")) {
            // The code must be a numeric string; Long.parseLong throws NumberFormatException
            // otherwise.
            KsScene scene = new KsScene.Builder(Long.parseLong((String)params.get("code"))).build();
            // When no load manager is available nothing is requested and no event reaches Dart.
            if(KsAdSDK.getLoadManager() != null){
                KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("adId", adId);
                        data.put("type", "SplashAD");
                        data.put("info", "onError");
                        data.put("code", code);
                        data.put("message", message);
                        AdEventSender.getInstance().sendEvent(data);
                    }

                    @Override
                    public void onRequestResult(int adNumber) {
                        Map<String, Object> data = new HashMap<>();
                        data.put("adId", adId);
                        data.put("type", "SplashAD");
                        data.put("info", "onLoaded");
                        data.put("data", (System.currentTimeMillis() - loadStartTime));
                        AdEventSender.getInstance().sendEvent(data);
                    }

                    @Override
                    public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                        showKsSplashAd(ksSplashScreenAd);
                    }
                });
            }
        }else if(from.equals("sigmob")){
            // Unlike the other branches, this request is not timed against loadStartTime by the
            // SDK; the 5 second fetch delay bounds the wait.
            WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest((String) params.get("code"), null, null);
            windSplashAdRequest.setFetchDelay(5);//将超时时间设定为5秒
            // splashListener is an instance field initializer, which runs before this constructor
            // body, so it is already set here.
            sigmobSplashAd = new WindSplashAD(AdEventSender.getActivity(), windSplashAdRequest, splashListener);
            sigmobSplashAd.loadAdAndShow(container);//调用load广告并将广告展示在containerView上
        }else{
            // Any other source is rejected with code "-10000", reported only when an adId was
            // given.
            if (adId != 0) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "SplashAD");
                data.put("info", "onError");
                data.put("code", "-10000");
                data.put("message", "from is illegal");
                AdEventSender.getInstance().sendEvent(data);
            }
        }
    }

    /**
     * Re-stamps loadStartTime immediately before the fetch and keeps the SplashAD for the zoom-out
     * callback; fetchAndShowIn both loads the ad and shows it in adContainer.
     */
    private void loadTencentSplash(Activity activity, ViewGroup adContainer, String posId, SplashADListener adListener, int fetchDelay) {
        loadStartTime = System.currentTimeMillis();
        splashAd = new SplashAD(activity, posId, adListener, fetchDelay);
        splashAd.fetchAndShowIn(adContainer);
    }

    /**
     * Builds the view from the loaded ad with listeners that map its callbacks to events, then
     * fills the container with it.
     */
    private void showKsSplashAd(KsSplashScreenAd ksSplashScreenAd) {
        View splashView = ksSplashScreenAd.getView(AdEventSender.getActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdClicked() {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "SplashAD");
                data.put("info", "onAdClicked");
                AdEventSender.getInstance().sendEvent(data);

                // A click is followed at once by a skip event, so Dart treats clicking this ad as
                // leaving the splash.
                Map<String, Object> data2 = new HashMap<>();
                data2.put("adId", adId);
                data2.put("type", "SplashAD");
                data2.put("info", "onAdSkip");
                AdEventSender.getInstance().sendEvent(data2);
            }

            @Override
            public void onAdShowError(int code, String extra) {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "SplashAD");
                data.put("info", "onError");
                data.put("code", code);
                data.put("message", extra);
                AdEventSender.getInstance().sendEvent(data);
            }

            @Override
            public void onAdShowEnd() {
                // Normal end of display is reported as onAdSkip, the same event as a user skip.
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "SplashAD");
                data.put("info", "onAdSkip");
                AdEventSender.getInstance().sendEvent(data);
            }

            @Override
            public void onSkippedAd() {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "SplashAD");
                data.put("info", "onAdSkip");
                AdEventSender.getInstance().sendEvent(data);
            }

            @Override
            public void onAdShowStart() {
                Map<String, Object> data = new HashMap<>();
                data.put("adId", adId);
                data.put("type", "SplashAD");
                data.put("info", "onAdShow");
                AdEventSender.getInstance().sendEvent(data);
            }

            @Override
            public void onDownloadTipsDialogShow() {

            }

            @Override
            public void onDownloadTipsDialogDismiss() {

            }

            @Override
            public void onDownloadTipsDialogCancel() {

            }
        });
        // MATCH_PARENT in both directions makes the ad view fill the container.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        splashView.setLayoutParams(layoutParams);
        container.addView(splashView);
    }

    /**
     * One listener shared by the load request; onSplashAdSuccessLoad reports load time, and
     * onSplashClosed maps to onAdSkip like the other SDKs' close events.
     */
    private WindSplashADListener splashListener = new WindSplashADListener() {
        /**
         * SDK拉取开屏广告失败
         *
         * @param error 错误码
         */
        @Override
        public void onSplashAdFailToLoad(WindAdError error, String msg) {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "SplashAD");
            data.put("info", "onError");
            // Sends the SDK's error code and its message, not the separate msg argument.
            data.put("code", error.getErrorCode());
            data.put("message", error.getMessage());
            AdEventSender.getInstance().sendEvent(data);
        }

        /**
         * SDK拉取开屏广告成功
         */
        @Override
        public void onSplashAdSuccessLoad() {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "SplashAD");
            data.put("info", "onLoaded");
            data.put("data", (System.currentTimeMillis() - loadStartTime));
            AdEventSender.getInstance().sendEvent(data);
        }

        /**
         * 开屏广告被成功展示
         */
        @Override
        public void onSplashAdSuccessPresent() {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "SplashAD");
            data.put("info", "onAdShow");
            AdEventSender.getInstance().sendEvent(data);
        }

        /**
         * 开屏广告展示后被点击
         */
        @Override
        public void onSplashAdClicked() {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "SplashAD");
            data.put("info", "onAdClicked");
            AdEventSender.getInstance().sendEvent(data);
        }

        /**
         * 开屏广告被关闭
         */
        @Override
        public void onSplashClosed() {
            Map<String, Object> data = new HashMap<>();
            data.put("adId", adId);
            data.put("type", "SplashAD");
            data.put("info", "onAdSkip");
            AdEventSender.getInstance().sendEvent(data);

        }
    };

    @Override
    public void reportClickArea(float x, float y) {
        Map<String, Object> data = new HashMap<>();
        data.put("adId", adId);
        data.put("type", "SplashAD");
        data.put("info", "clickArea");
        Map<String, Object> subData = new HashMap<>();
        subData.put("x", x);
        subData.put("y", y);
        data.put("data", subData);
        AdEventSender.getInstance().sendEvent(data);
    }

    @Override
    public View getView() {
        // Always the same container created in the constructor, whichever SDK filled it.
        return container;
    }

    @Override
    public void dispose() {

    }

}
