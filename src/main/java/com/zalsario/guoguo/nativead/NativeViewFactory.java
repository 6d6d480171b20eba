/*
 * Builds one NativeExpressView for each Flutter platform-view request, passing the creation
 * arguments decoded by the given codec as its parameter map.
 */
package com.zalsario.guoguo.nativead;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class NativeViewFactory extends PlatformViewFactory {

    public NativeViewFactory(MessageCodec<Object> createArgsCodec) {
        super(createArgsCodec);
    }
    @SuppressWarnings("unchecked")
    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The codec must decode the args into a string-keyed map; the viewId is not passed on.
        Map<String, Object> creationParams = (Map<String, Object>) args;
        return new NativeExpressView(context,creationParams);
    }
}
