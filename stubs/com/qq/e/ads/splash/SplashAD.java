// Stand-in for the tengxun ad SDK's SplashAD: fetchAndShowIn answers posted on the main looper
// with onNoAD, or puts a splash view (a tap reports onADClicked) into the container and plays
// through: onADLoaded, onADPresent, onADExposure, then onZoomOut where the listener supports it
// (onZoomOutPlayFinish after zoomOutAnimationFinish), otherwise onADDismissed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = GDTAdSdk.check(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            View splashView = new View(activity);
            splashView.setOnClickListener(v -> listener.onADClicked());
            container.addView(splashView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onADPresent();
            listener.onADExposure();
            if (listener instanceof SplashADZoomOutListener
                    && ((SplashADZoomOutListener) listener).isSupportZoomOut()) {
                ((SplashADZoomOutListener) listener).onZoomOut();
            } else {
                listener.onADDismissed();
            }
        });
    }

    public void zoomOutAnimationFinish() {
        if (listener instanceof SplashADZoomOutListener) {
            ((SplashADZoomOutListener) listener).onZoomOutPlayFinish();
        }
    }
}
