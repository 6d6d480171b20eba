/*
 * Builds a BannerAdView for each "BannerAD" platform view, handing it the decoded creation params.
 */
package com.zalsario.guoguo.ads.banner;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class BannerAdFactory extends PlatformViewFactory {

    public BannerAdFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The creation params must be a map for this cast; the view id is not passed on.
        Map<String, Object> map = (Map<String, Object>) args;
        return new BannerAdView(context, map);
    }
}
