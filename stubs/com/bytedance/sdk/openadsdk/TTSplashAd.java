// Stand-in for the bytedance ad SDK's TTSplashAd: a full-size view that, once on screen, reports its
// show and then its time over at once; a tap on it is a click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class TTSplashAd {
    private final View splashView;
    private AdInteractionListener listener;

    TTSplashAd(Context context, int interactionType) {
        splashView = new View(context);
        splashView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        splashView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, interactionType);
            }
        });
        TTAdSdk.onShown(splashView, () -> {
            if (listener != null) {
                listener.onAdShow(splashView, interactionType);
                listener.onAdTimeOver();
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
