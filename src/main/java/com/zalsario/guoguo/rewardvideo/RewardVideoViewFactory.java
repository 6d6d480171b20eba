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
  public PlatformView create(Context context, int id, Object o) {
    Map args = (Map) o;
    return new RewardVideoPlatformView(context, args);
  }
}
