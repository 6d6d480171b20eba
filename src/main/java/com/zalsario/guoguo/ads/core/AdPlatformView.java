package com.zalsario.guoguo.ads.core;

/**
 * An ad platform view whose AdContainer reports where the user touched it.
 */
public interface AdPlatformView {
    void reportClickArea(float x, float y);
}
