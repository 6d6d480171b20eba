// Stand-in for the sigmob ad SDK's WindSplashADListener.
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdFailToLoad(WindAdError error, String placementId);

    void onSplashAdSuccessLoad();

    void onSplashAdSuccessPresent();

    void onSplashAdClicked();

    void onSplashClosed();
}
