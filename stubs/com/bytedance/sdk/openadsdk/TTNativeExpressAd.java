// Stand-in for the bytedance ad SDK's TTNativeExpressAd: an ad the SDK renders as a view of the slot's
// express size (dp), which reports its show once on screen and a tap as a click.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private final int interactionType;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, float width, float height, int interactionType) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.interactionType = interactionType;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    // One ad, so nothing to slide; and its view has no dislike button.
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        listener.onIdle();
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void render() {
        TTAdSdk.post(() -> {
            if (listener == null) {
                return;
            }
            float density = context.getResources().getDisplayMetrics().density;
            View view = new View(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(Math.round(width * density), Math.round(height * density)));
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, interactionType);
                }
            });
            TTAdSdk.onShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, interactionType);
                }
            });
            listener.onRenderSuccess(view, width, height);
        });
    }

    public void destroy() {
        listener = null;
    }
}
