// Stand-in for the tengxun ad SDK's NativeUnifiedAD: loadData(n) answers posted on the main looper
// with onNoAD, or n ads whose pattern types go in turn, across loads, image (1) and video (2).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private static int served;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadData(int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdError error = GDTAdSdk.check(posId);
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            List<NativeUnifiedADData> ads = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                ads.add(new NativeUnifiedADData(served++ % 2 + 1,
                        "http://127.0.0.1/" + posId.trim() + "/" + i + ".jpg"));
            }
            listener.onADLoaded(ads);
        });
    }
}
