/*
 * Flutter platform view that loads one native ad through the ad SDK and shows it in a modal
 * dialog, reporting each lifecycle step to Flutter as a map sent through AdEventSender with type
 * "InteractionAD". The constructor checks the "from" parameter and, for "tengxun", starts a load
 * using the "code" parameter. The load listener stores the first returned ad and calls showAd,
 * which inflates the layout, sizes and shows the dialog, binds the ad to its views and attaches
 * the event listener. The view handed to Flutter is an empty FrameLayout. The ad data, dialog and
 * adId are the state the callbacks share, and dispose destroys the ad data and dismisses the
 * dialog.
 */
package com.zalsario.guoguo.ad.interaction;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zalsario.guoguo.ads.core.AdEventSender;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.taijutu.app.R;

import io.flutter.plugin.platform.PlatformView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载腾讯原生广告并以弹窗形式展示的 Flutter 平台视图
 */
public class NativeInteractionAdView implements PlatformView {
    /**
     * Stays empty and is only what Flutter embeds; all ad content is drawn in the dialog.
     */
    private final FrameLayout rootLayout;
    /**
     * Tagged onto every event so Flutter can route it; when 0, the constructor's own error events
     * are not sent.
     */
    private int adId;

    private NativeUnifiedAD unifiedAd;
    private NativeUnifiedADData nativeAdData;
    private NativeAdContainer adContainer;
    private AlertDialog dialog;
    private ImageView posterImage;
    private MediaView mediaView;
    /**
     * Set just before the load starts so onADLoaded can report the load time in milliseconds.
     */
    private long loadStartTime = 0L;

    NativeInteractionAdView(Context context, Map<String, Object> params) {
        adId = (int) params.get("adId");
        rootLayout = new FrameLayout(context);
        String from = (String) params.get("from");
        // Without a source nothing is loaded, the view stays blank and no later callbacks fire.
        if (from == null) {
            if (adId != 0) {
                Map<String, Object> msg = new HashMap<>();
                msg.put("adId", adId);
                msg.put("type", "InteractionAD");
                msg.put("info", "onError");
                msg.put("code", "-10000");
                msg.put("message", "from is null");
                AdEventSender.getInstance().sendEvent(msg);
            }
            return;
        }
        loadStartTime = System.currentTimeMillis();
        if (from.equals("tengxun")) {
            // Uses the activity held by AdEventSender rather than the context passed in, because
            // the dialog and the ad binding need an activity; loadData(1) requests a single ad.
            unifiedAd = new NativeUnifiedAD(AdEventSender.getActivity(), (String) params.get("code"), unifiedAdListener);
            unifiedAd.loadData(1);
        } else {
            if (adId != 0) {
                Map<String, Object> msg = new HashMap<>();
                msg.put("adId", adId);
                msg.put("type", "InteractionAD");
                msg.put("info", "onError");
                msg.put("code", "-10000");
                msg.put("message", "from is illegal");
                AdEventSender.getInstance().sendEvent(msg);
            }
        }
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void dispose() {
        // Only the loaded ad is destroyed here; dismissing a showing dialog also triggers
        // onDialogDismissed, so Flutter still receives onAdClose.
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Receives the load result; it runs after the constructor returns, so adId and loadStartTime
     * are already set.
     */
    NativeADUnifiedListener unifiedAdListener = new NativeADUnifiedListener() {
        @Override
        public void onADLoaded(List<NativeUnifiedADData> list) {
            // A success callback with no ads is reported as an error with code "-9000", and the
            // dialog is never created.
            if (list == null || list.size() == 0) {
                Map<String, Object> msg = new HashMap<>();
                msg.put("adId", adId);
                msg.put("type", "InteractionAD");
                msg.put("info", "onError");
                msg.put("code", "-9000");
                msg.put("message", "No Ad Found");
                AdEventSender.getInstance().sendEvent(msg);
                return;
            }
            Map<String, Object> msg = new HashMap<>();
            msg.put("adId", adId);
            msg.put("type", "InteractionAD");
            msg.put("info", "onLoaded");
            // For example, a load started at 1000 ms and finished at 1350 ms reports 350.
            msg.put("data", (System.currentTimeMillis() - loadStartTime));
            AdEventSender.getInstance().sendEvent(msg);
            // Only the first ad is used; showAd reads it from this field.
            nativeAdData = list.get(0);
            showAd();
        }

        @Override
        public void onNoAD(AdError adError) {
            Map<String, Object> msg = new HashMap<>();
            msg.put("adId", adId);
            msg.put("type", "InteractionAD");
            msg.put("info", "onError");
            msg.put("code", adError.getErrorCode());
            msg.put("message", adError.getErrorMsg());
            AdEventSender.getInstance().sendEvent(msg);
        }
    };


    /**
     * Converts dp to pixels with the screen density; at density 3.0, 46 dp gives 138 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getApplicationContext().getResources().getDisplayMetrics());
    }

    /**
     * Must run after nativeAdData is set. It builds and shows the dialog first, then fills and
     * binds the views inside it.
     */
    private void showAd() {
        NativeUnifiedADData ad = nativeAdData;
        NativeAdContainer container = (NativeAdContainer) LayoutInflater.from(AdEventSender.getActivity())
                .inflate(R.layout.native_video_interaction, null, false);
        dialog = new AlertDialog.Builder(AdEventSender.getActivity())
                .setView(container)
                .create();
        adContainer = container;
        mediaView = container.findViewById(R.id.gdt_media_view);
        posterImage = container.findViewById(R.id.img_poster);
        ImageView closeImg = container.findViewById(R.id.iv_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onCloseClicked(view);
            }
        });

        int dialogWidth;
        int dialogHeight;
        int screenWidth = getScreenWidth(AdEventSender.getActivity());
        int screenHeight = getScreenHeight(AdEventSender.getActivity());
        if (screenWidth > screenHeight) {
            // Landscape keeps a 16:9 box based on height: a 1920×1080 screen gives height 945 and
            // width 945*16/9 = 1680.
            dialogHeight = screenHeight * 7 / 8;
            dialogWidth = dialogHeight * 16 / 9;
        } else {
            // Portrait bases it on width: a 1080×1920 screen gives width 945 and height 945*9/16 =
            // 531 after integer division.
            dialogWidth = screenWidth * 7 / 8;
            dialogHeight = dialogWidth * 9 / 16;
        }
        // Sets the same container again, this time with zero spacing, so the ad fills the dialog
        // with no padding.
        dialog.setView(container, 0, 0, 0, 0);
        dialog.setCanceledOnTouchOutside(false);
        // The window size is set after show() so it replaces the size the dialog would otherwise
        // use.
        dialog.show();
        dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        // Runs for every dismissal (close button, back key, dispose), and each one sends
        // onAdClose.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDialogDismissed(dialog);
            }
        });

        // 使用广告数据化素材，并且与视图绑定（广告样式：1、3、4 为图片，2 为视频）
        int adPatternType = ad.getAdPatternType();
        if (adPatternType == 1 || adPatternType == 3 || adPatternType == 4) {
            Glide.with(AdEventSender.getActivity()).load(ad.getImgUrl()).into(posterImage);
        }
        List<View> clickableViews = new ArrayList<>();
        ArrayList<View> customViews = new ArrayList<>();
        // Pattern 3 loads the poster image but does not make it clickable.
        if (ad.getAdPatternType() == 1 || ad.getAdPatternType() == 4) {
            clickableViews.add(posterImage);
        }
        // A 46×14 dp box anchored to the bottom-end corner with zero margins, passed to
        // bindAdToView together with the container and the clickable views.
        FrameLayout.LayoutParams ccLp = new FrameLayout.LayoutParams(dpToPx(AdEventSender.getActivity(), 46), dpToPx(AdEventSender.getActivity(), 14));
        ccLp.gravity = Gravity.BOTTOM | Gravity.END;
        ccLp.rightMargin = dpToPx(AdEventSender.getActivity(), 0);
        ccLp.bottomMargin = dpToPx(AdEventSender.getActivity(), 0);
        ad.bindAdToView(AdEventSender.getActivity(), adContainer, ccLp, clickableViews, customViews);
        ad.setNativeAdEventListener(adEventListener);

        // Video ads play muted with auto-play policy 1; the media listener callbacks all do
        // nothing.
        if (ad.getAdPatternType() == 2) {
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(1)
                    .build();
            ad.bindMediaView(mediaView, option, new NativeADMediaListener() {
                @Override
                public void onVideoInit() {

                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {

                }

                @Override
                public void onVideoLoaded(int i) {

                }

                @Override
                public void onVideoStart() {

                }

                @Override
                public void onVideoPause() {

                }

                @Override
                public void onVideoResume() {

                }

                @Override
                public void onVideoCompleted() {

                }

                @Override
                public void onVideoError(AdError adError) {

                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoClicked() {

                }
            });
        }
    }

    /**
     * Forwards exposure, click and error callbacks from the bound ad to Flutter; status changes
     * are not reported.
     */
    NativeADEventListener adEventListener = new NativeADEventListener() {
        @Override
        public void onADExposed() {
            Map<String, Object> msg = new HashMap<>();
            msg.put("adId", adId);
            msg.put("type", "InteractionAD");
            msg.put("info", "onAdShow");
            AdEventSender.getInstance().sendEvent(msg);
        }

        @Override
        public void onADClicked() {
            Map<String, Object> msg = new HashMap<>();
            msg.put("adId", adId);
            msg.put("type", "InteractionAD");
            msg.put("info", "onAdClicked");
            AdEventSender.getInstance().sendEvent(msg);
        }

        @Override
        public void onADError(AdError adError) {
            Map<String, Object> msg = new HashMap<>();
            msg.put("adId", adId);
            msg.put("type", "InteractionAD");
            msg.put("info", "onError");
            msg.put("code", adError.getErrorCode());
            msg.put("message", adError.getErrorMsg());
            AdEventSender.getInstance().sendEvent(msg);
        }

        @Override
        public void onADStatusChanged() {

        }
    };

    /**
     * Dismisses the dialog, which in turn fires onDialogDismissed.
     */
    private void onCloseClicked(View view) {
        dialog.dismiss();
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Pixel width for the current orientation, so the comparison in showAd tells landscape
        // from portrait.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Sends onAdClose for each time the dialog is dismissed.
     */
    private void onDialogDismissed(DialogInterface dialogInterface) {
        Map<String, Object> msg = new HashMap<>();
        msg.put("adId", adId);
        msg.put("type", "InteractionAD");
        msg.put("info", "onAdClose");
        AdEventSender.getInstance().sendEvent(msg);
    }
}
