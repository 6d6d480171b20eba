// Stand-in for the tengxun ad SDK's NativeUnifiedADData: one loaded ad. bindAdToView reports
// onADExposed (posted) and makes the clickable views report onADClicked; bindMediaView reports
// the video's init, ready and start (posted).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.List;

public class NativeUnifiedADData {
    private final int patternType;
    private final String imgUrl;
    private NativeADEventListener eventListener;
    private boolean destroyed;

    NativeUnifiedADData(int patternType, String imgUrl) {
        this.patternType = patternType;
        this.imgUrl = imgUrl;
    }

    public int getAdPatternType() {
        return patternType;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams,
                             List<View> clickableViews, List<View> customClickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (eventListener != null && !destroyed) {
                    eventListener.onADClicked();
                }
            });
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (eventListener != null && !destroyed) {
                eventListener.onADExposed();
            }
        });
    }

    /**
     * Sigmob-style and GDT alike aside, the real SDK plays the video in mediaView and reports
     * progress as it plays; this stub ignores mediaView and option and only posts init, ready and
     * start.
     */
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onVideoInit();
            listener.onVideoReady();
            listener.onVideoStart();
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
