// Stand-in for the tengxun ad SDK's SplashADListener.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADClicked();

    void onADDismissed();

    void onADExposure();

    void onADPresent();

    void onADTick(long millisUntilFinished);

    void onADLoaded(long expireTimestamp);

    void onNoAD(AdError error);
}
