// Stand-in for the tengxun ad SDK's SplashADZoomOutListener: a splash that ends by zooming out.
package com.qq.e.ads.splash;

public interface SplashADZoomOutListener extends SplashADListener {
    boolean isSupportZoomOut();

    void onZoomOut();

    void onZoomOutPlayFinish();
}
