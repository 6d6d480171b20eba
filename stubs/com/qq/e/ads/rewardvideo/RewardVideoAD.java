// Stand-in for the tengxun ad SDK's RewardVideoAD: loadAD answers posted on the main looper with
// onError or onADLoad; showAD plays through at once: onADShow, onADExpose, onVideoComplete,
// onReward, onADClose.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;

public class RewardVideoAD {
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean shown;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = GDTAdSdk.check(posId);
            if (error != null) {
                listener.onError(error);
                return;
            }
            listener.onADLoad();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public void showAD() {
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward(new HashMap<>());
        listener.onADClose();
    }
}
