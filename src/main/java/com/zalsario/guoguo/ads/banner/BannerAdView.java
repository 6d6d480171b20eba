/*
 * Hosts one banner ad inside a Flutter platform view and reports its lifecycle to Dart as event
 * maps through AdEventSender. The constructor reads the creation params, picks the SDK by the
 * "from" value, and starts a load. The bytedance path loads an express banner, binds its
 * listeners, then renders it. The "tengxun" path builds a UnifiedBannerView sized at 6.4:1 and
 * loads it. Either path fills adContainer, the view Flutter shows. Events carry adId, type
 * "BannerAD", an info name and an optional code, message or data, and dispose destroys whichever
 * SDK object was created.
 */
package com.zalsario.guoguo.ads.banner;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zalsario.guoguo.ads.core.AdContainer;
import com.zalsario.guoguo.ads.core.AdEventSender;
import com.zalsario.guoguo.ads.core.AdManager;
import com.zalsario.guoguo.ads.core.AdPlatformView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdView implements PlatformView, AdPlatformView {

    /**
     * Also sent as "type" in every event, so Dart can tell banner events from other ad views.
     */
    public static final String FLUT_BANNER_VIEW_TYPE = "BannerAD";

    /**
     * The one view handed to Flutter. Its children are swapped as ads render or are removed, but
     * the container object stays the same for the view's life.
     */
    private final AdContainer adContainer;
    private TTNativeExpressAd nativeExpressAd;
    private UnifiedBannerView tencentBannerView;
    /**
     * Placement code of the current tencentBannerView. loadTencentBanner compares it to decide
     * whether the existing view can be reused.
     */
    private String posId;
    /**
     * Width in dp from the creation params. It is set only on the tengxun path and used both to
     * size the banner and for the size reported in onRender.
     */
    private float viewWidth;
    /**
     * Dart-side id echoed in every event. When it is 0, the events guarded by adId != 0 are
     * skipped, while onLoaded, onAdClicked, the bytedance onAdShow, the no-ad error and clickArea
     * are still sent.
     */
    private int adId = 0;
    /**
     * Set just before a load starts so onLoaded can report the elapsed milliseconds: a start at
     * 1000 and a load callback at 1350 sends data 350.
     */
    private long loadStartTime = 0;

    /**
     * Params need "adId" as an integer, since it is unboxed straight to int. The size keys read on
     * each path must be doubles, which is how Dart doubles arrive through StandardMessageCodec.
     */
    BannerAdView(Context context, Map<String, Object> params) {

        adContainer = new AdContainer(context);
        // This view implements AdPlatformView, whose reportClickArea sends click positions to
        // Dart.
        adContainer.setListener(this);
        adContainer.setPercent((Double) params.get("percent"));

        adId = (int) params.get("adId");

        String from = (String) params.get("from");
        // Without a "from" value nothing is loaded and the container stays empty. An error with
        // the string code "-10000" is sent only when adId is nonzero.
        if (from == null) {
            if (adId != 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("adId", adId);
                map.put("type", FLUT_BANNER_VIEW_TYPE);
                map.put("info", "onError");
                map.put("code", "-10000");
                map.put("message", "from is null");
                AdEventSender.getInstance().sendEvent(map);
            }
            return;
        }

        if (from.equals("bytedance")) {

            // Express size is passed in dp as floats from viewWidth and viewHeight, while image
            // size is truncated to ints, so 150.7 becomes 150.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId((String) params.get("code"))
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(((Double) params.get("viewWidth")).floatValue(), ((Double) params.get("viewHeight")).floatValue())
                    .setImageAcceptedSize(((Double) params.get("imgWidth")).intValue(), ((Double) params.get("imgHeight")).intValue())
                    .build();

            TTAdNative ttAdNative = AdManager.get().createAdNative(context.getApplicationContext());

            // Timed from just before the request, so the onLoaded data covers the SDK's whole
            // load.
            loadStartTime = System.currentTimeMillis();
            ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    if (adId != 0) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adId", adId);
                        map.put("type", FLUT_BANNER_VIEW_TYPE);
                        map.put("info", "onError");
                        map.put("code", code);
                        map.put("message", message);
                        AdEventSender.getInstance().sendEvent(map);
                    }
                    // Clears any earlier content, so a failed load leaves the banner empty.
                    adContainer.removeAllViews();
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty list is reported as error "-9000", even when adId is 0, and
                    // nothing is bound or rendered.
                    if (ads == null || ads.size() == 0) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("adId", adId);
                        map.put("type", FLUT_BANNER_VIEW_TYPE);
                        map.put("info", "onError");
                        map.put("code", "-9000");
                        map.put("message", "No Ad Found");
                        AdEventSender.getInstance().sendEvent(map);
                        return;
                    }

                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", adId);
                    map.put("type", FLUT_BANNER_VIEW_TYPE);
                    map.put("info", "onLoaded");
                    // onLoaded is sent before rendering; the onRender event with the real size
                    // follows later from onRenderSuccess.
                    map.put("data", System.currentTimeMillis() - loadStartTime);
                    AdEventSender.getInstance().sendEvent(map);

                    // Only the first ad is used, matching the slot's ad count of one. Its slide
                    // interval is 30 * 1000 = 30000 ms.
                    nativeExpressAd = ads.get(0);
                    nativeExpressAd.setSlideIntervalTime(30 * 1000);
                    // The listeners must be in place before render() starts, since onRenderSuccess
                    // is what puts the ad view into the container.
                    bindBytedanceAd(nativeExpressAd);
                    nativeExpressAd.render();
                }
            });

        } else if (from.equals("tengxun")) {
            // This path reads only viewWidth; the banner height is derived from it at 6.4:1.
            viewWidth = ((Double) params.get("viewWidth")).floatValue();
            loadStartTime = System.currentTimeMillis();
            // loadTencentBanner builds the view and attaches it to the container, then loadAD
            // starts the request on it.
            loadTencentBanner((String) params.get("code"))
                    .loadAD();
        } else {
            // Any other "from" value loads nothing, and the error is sent only for a nonzero adId.
            if (adId != 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("adId", adId);
                map.put("type", FLUT_BANNER_VIEW_TYPE);
                map.put("info", "onError");
                map.put("code", "-10000");
                map.put("message", "from is illegal");
                AdEventSender.getInstance().sendEvent(map);
            }
        }
    }

    /**
     * Attaches the interaction listener, the dislike callback and, for download-type ads only, a
     * download listener to a bytedance express ad. The interaction listener turns SDK callbacks
     * into events and places the rendered view.
     */
    private void bindBytedanceAd(TTNativeExpressAd ttNativeExpressAd) {
        ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Map<String, Object> map = new HashMap<>();
                map.put("adId", adId);
                map.put("type", FLUT_BANNER_VIEW_TYPE);
                map.put("info", "onAdClicked");
                AdEventSender.getInstance().sendEvent(map);
            }

            @Override
            public void onAdShow(View view, int type) {
                Map<String, Object> map = new HashMap<>();
                map.put("adId", adId);
                map.put("type", FLUT_BANNER_VIEW_TYPE);
                map.put("info", "onAdShow");
                AdEventSender.getInstance().sendEvent(map);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (adId != 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", adId);
                    map.put("type", FLUT_BANNER_VIEW_TYPE);
                    map.put("info", "onError");
                    map.put("code", code);
                    map.put("message", msg);
                    AdEventSender.getInstance().sendEvent(map);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Width and height come straight from the SDK's rendered size and become the
                // render data sent to Dart.
                if (adId != 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", adId);
                    map.put("type", FLUT_BANNER_VIEW_TYPE);
                    map.put("info", "onRender");
                    Map<String, Object> mapSize = new HashMap<>();
                    mapSize.put("width", width);
                    mapSize.put("height", height);
                    map.put("data", mapSize);
                    AdEventSender.getInstance().sendEvent(map);
                }

                // The rendered view replaces whatever the container held, so a re-render never
                // leaves two ads stacked.
                adContainer.removeAllViews();
                adContainer.addView(view);
            }

        });
        // The dislike callback is bound to the activity returned by AdEventSender.getActivity().
        bindDislikeCallback(ttNativeExpressAd, false);
        // Only download-type ads get a download listener; others return here.
        if (ttNativeExpressAd.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ttNativeExpressAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * When the user picks a dislike reason, the banner is cleared and an onRemove event is sent
     * for a nonzero adId. Cancel and show do nothing.
     */
    private void bindDislikeCallback(TTNativeExpressAd ttNativeExpressAd, boolean useTextureView) {
        ttNativeExpressAd.setDislikeCallback(AdEventSender.getActivity(), new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                if (adId != 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", adId);
                    map.put("type", FLUT_BANNER_VIEW_TYPE);
                    map.put("info", "onRemove");
                    AdEventSender.getInstance().sendEvent(map);
                }
                adContainer.removeAllViews();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });
    }

    /**
     * Returns the existing view when the code matches posId. Otherwise it removes and destroys the
     * old view, creates a new one for the code, and puts it alone in the container at a 6.4:1
     * size. The caller still has to call loadAD on the result.
     */
    private UnifiedBannerView loadTencentBanner(String code) {
        if (tencentBannerView != null) {
            if (posId.equals(code)) {
                return tencentBannerView;
            }
        }
        if (tencentBannerView != null) {
            adContainer.removeView(tencentBannerView);
            tencentBannerView.destroy();
        }
        // posId is stored before the view is built, so a later call with the same code takes the
        // reuse branch.
        posId = code;
        tencentBannerView = new UnifiedBannerView(AdEventSender.getActivity(), posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (adId != 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", adId);
                    map.put("type", FLUT_BANNER_VIEW_TYPE);
                    map.put("info", "onError");
                    map.put("code", adError.getErrorCode());
                    map.put("message", adError.getErrorMsg());
                    AdEventSender.getInstance().sendEvent(map);
                }
            }

            @Override
            public void onADReceive() {
                Map<String, Object> map = new HashMap<>();
                map.put("adId", adId);
                map.put("type", FLUT_BANNER_VIEW_TYPE);
                map.put("info", "onLoaded");
                // Same elapsed-time data as the bytedance path, measured from the loadStartTime
                // set before loadAD.
                map.put("data", System.currentTimeMillis() - loadStartTime);
                AdEventSender.getInstance().sendEvent(map);
            }

            @Override
            public void onADExposure() {
                if (adId != 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", adId);
                    map.put("type", FLUT_BANNER_VIEW_TYPE);
                    map.put("info", "onRender");
                    Map<String, Object> mapSize = new HashMap<>();
                    mapSize.put("width", viewWidth);
                    // This SDK reports no rendered size here, so the size is rebuilt from
                    // viewWidth in dp: 320 gives a height of 320 / 6.4 = 50.0. The exposure then
                    // also counts as the show event.
                    mapSize.put("height", (viewWidth / 6.4f));
                    map.put("data", mapSize);
                    AdEventSender.getInstance().sendEvent(map);
                }
                if (adId != 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", adId);
                    map.put("type", FLUT_BANNER_VIEW_TYPE);
                    map.put("info", "onAdShow");
                    AdEventSender.getInstance().sendEvent(map);
                }
            }

            @Override
            public void onADClosed() {
                // Closing only reports onRemove. The view stays in the container until dispose or
                // a new load for another code replaces it.
                if (adId != 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("adId", adId);
                    map.put("type", FLUT_BANNER_VIEW_TYPE);
                    map.put("info", "onRemove");
                    AdEventSender.getInstance().sendEvent(map);
                }
            }

            @Override
            public void onADClicked() {
                Map<String, Object> map = new HashMap<>();
                map.put("adId", adId);
                map.put("type", FLUT_BANNER_VIEW_TYPE);
                map.put("info", "onAdClicked");
                AdEventSender.getInstance().sendEvent(map);
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        adContainer.removeAllViews();
        adContainer.addView(tencentBannerView, createLayoutParams());
        return tencentBannerView;
    }

    // Banner is sized from the dp width with a fixed 6.4:1 aspect ratio
    private FrameLayout.LayoutParams createLayoutParams() {
        // applyDimension turns dp into pixels using the display density. At density 3.0, a
        // viewWidth of 320 gives 960 px wide and Math.round(960 / 6.4f) = 150 px high. The int
        // cast drops any fractional pixel of the width.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, viewWidth, AdEventSender.getActivity().getResources().getDisplayMetrics());
        int height = Math.round(width / 6.4f);
        return new FrameLayout.LayoutParams(width, height);
    }

    @Override
    public View getView() {
        return adContainer;
    }

    @Override
    public void dispose() {
        // Either SDK object may be null: only the path chosen by "from" creates one, and a missing
        // or unknown "from" creates none.
        if (nativeExpressAd != null) {
            nativeExpressAd.destroy();
        }
        if (tencentBannerView != null) {
            tencentBannerView.destroy();
        }
    }

    @Override
    public void reportClickArea(float x, float y) {
        // Sends the given coordinates as clickArea data under x and y keys, even when adId is 0.
        Map<String, Object> map = new HashMap<>();
        map.put("adId", adId);
        map.put("type", FLUT_BANNER_VIEW_TYPE);
        map.put("info", "clickArea");
        Map<String, Object> position = new HashMap<>();
        position.put("x", x);
        position.put("y", y);
        map.put("data", position);
        AdEventSender.getInstance().sendEvent(map);
    }
}
