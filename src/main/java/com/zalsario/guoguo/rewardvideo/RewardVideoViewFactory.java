/*
 * Flutter platform view factory that casts the creation arguments to a String-keyed map and builds
 * a RewardVideoPlatformView from them. The viewId is not used, and each new view runs the
 * constructor's load logic again.
 */
package com.zalsario.guoguo.rewardvideo;

import android.content.Context;

import io.flutter.plugin.common.MessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class RewardVideoViewFactory extends PlatformViewFactory {
  public RewardVideoViewFactory(MessageCodec<Object> createArgsCodec) {
    super(createArgsCodec);
  }

  @Override
  public PlatformView create(Context context, int viewId, Object args) {
    Map<String, Object> params = (Map<String, Object>) args;
    return new RewardVideoPlatformView(context, params);
  }
}
