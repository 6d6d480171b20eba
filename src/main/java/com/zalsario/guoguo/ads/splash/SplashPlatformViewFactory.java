/*
 * Builds a SplashPlatformView each time Flutter creates this view type, casting the decoded
 * creation arguments to the parameter map that the view's constructor reads.
 */
package com.zalsario.guoguo.ads.splash;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class SplashPlatformViewFactory extends PlatformViewFactory {
    public SplashPlatformViewFactory(MessageCodec<Object> codec) {
        super(codec);
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        Map<String, Object> params = (Map<String, Object>) args;
        return new SplashPlatformView(context, params);
    }
}
