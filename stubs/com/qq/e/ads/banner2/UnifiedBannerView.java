// Stand-in for the tengxun ad SDK's UnifiedBannerView: loadAD answers posted on the main looper
// with onNoAD, or onADReceive and onADExposure; a tap then reports onADClicked.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;
    private boolean destroyed;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            AdError error = GDTAdSdk.check(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADReceive();
            setOnClickListener(v -> listener.onADClicked());
            listener.onADExposure();
        });
    }

    public void destroy() {
        destroyed = true;
        setOnClickListener(null);
    }
}
