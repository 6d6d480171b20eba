/*
 * Creates a NativeInteractionAdView for each Flutter platform-view request, casting the decoded
 * creation arguments to the string-keyed map the view reads its parameters from.
 */
package com.zalsario.guoguo.ad.interaction;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class VideoInteractionAdFactory extends PlatformViewFactory {

    public VideoInteractionAdFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        Map<String,Object> params = (Map<String, Object>) args;
        return new NativeInteractionAdView(context,params);
    }
}
