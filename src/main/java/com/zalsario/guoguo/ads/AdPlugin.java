/*
 * Sets up the plugin's Flutter side: on attach it hooks up AdEventSender, opens the
 * "com.mupao/ad/call" method channel with this object as handler, and registers a platform view
 * factory for each ad view type. Dart code calls the init methods on that channel to start each ad
 * SDK, and creates ad views by type string. Each view factory builds its native view from the
 * creation params the codec decodes. The init handlers reach the activity and application through
 * AdEventSender.
 */
package com.zalsario.guoguo.ads;

import androidx.annotation.NonNull;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.zalsario.guoguo.ads.banner.BannerAdFactory;
import com.zalsario.guoguo.ads.banner.BannerAdView;
import com.zalsario.guoguo.ads.core.AdEventSender;
import com.zalsario.guoguo.ads.core.AdManager;
import com.zalsario.guoguo.fullscreen.FullScreenVideoAdFactory;
import com.zalsario.guoguo.ad.interaction.VideoInteractionAdFactory;
import com.zalsario.guoguo.nativead.NativeViewFactory;
import com.zalsario.guoguo.nativead.NativeViewRegistry;
import com.zalsario.guoguo.rewardvideo.RewardVideoViewFactory;
import com.zalsario.guoguo.ads.splash.SplashPlatformViewFactory;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.StandardMessageCodec;

public class AdPlugin implements FlutterPlugin, MethodCallHandler {

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // Done before the channel exists, so no method call can reach onMethodCall ahead of this
        // attach.
        AdEventSender.attach(flutterPluginBinding);

        // The channel name must match the one the Dart side uses, or calls never reach
        // onMethodCall.
        MethodChannel channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.mupao/ad/call");
        channel.setMethodCallHandler(this);

        // Each type string is the key Dart passes when creating a platform view.
        // StandardMessageCodec decodes the creation params into the Map, Double and Integer values
        // that the views cast to.
        flutterPluginBinding.getPlatformViewRegistry()
                .registerViewFactory(
                        "SplashAD", new SplashPlatformViewFactory(new StandardMessageCodec()));
        flutterPluginBinding.getPlatformViewRegistry()
                .registerViewFactory(
                        BannerAdView.FLUT_BANNER_VIEW_TYPE, new BannerAdFactory(new StandardMessageCodec()));
        flutterPluginBinding.getPlatformViewRegistry()
                .registerViewFactory(
                        "FullScreenVideoAD", new FullScreenVideoAdFactory(new StandardMessageCodec()));
        flutterPluginBinding.getPlatformViewRegistry()
                .registerViewFactory(
                        "InteractionAD", new VideoInteractionAdFactory(new StandardMessageCodec()));
        flutterPluginBinding.getPlatformViewRegistry()
                .registerViewFactory(
                        "NativeExpressAD", new NativeViewFactory(new StandardMessageCodec()));
        flutterPluginBinding.getPlatformViewRegistry()
                .registerViewFactory(
                        "RewardVideoAD", new RewardVideoViewFactory(new StandardMessageCodec()));
        // The same factory class is also registered under "InteractionAD", so either type string
        // yields the same kind of view.
        flutterPluginBinding.getPlatformViewRegistry()
                .registerViewFactory(
                        "VideoInteractionAD", new VideoInteractionAdFactory(new StandardMessageCodec()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {

    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        // Init cases read their ids from named call arguments and pass the application, or its
        // context, from AdEventSender.getActivity() to the SDK. They reply true once the init call
        // returns without throwing.
        switch (call.method) {
            case "initTengxun":
                String tengxunAppId = call.argument("TengxunAppId");
                GDTAdSdk.init(AdEventSender.getActivity().getApplicationContext(), tengxunAppId);
                result.success(true);
                break;
            case "initGoogle":
                break;
            case "init#":
                String kuaishouAppId = call.argument("#AppId");
                // KsAdSDK gets the Application rather than the activity, and its config turns
                // notifications and debug mode on.
                KsAdSDK.init(AdEventSender.getActivity().getApplication(), new SdkConfig.Builder()
                        .appId(kuaishouAppId)
                        .showNotification(true)
                        .debug(true)
                        .build()
                );
                result.success(true);
                break;
            case "initByteDance":
                String byteDanceAppId = call.argument("ByteDanceAppId");
                String byteDanceAppName = call.argument("ByteDanceAppName");
                // BannerAdView later creates its TTAdNative through AdManager.get().
                AdManager.init(AdEventSender.getActivity().getApplication(), byteDanceAppId, byteDanceAppName);
                result.success(true);
                break;
            case "initSigmob":
                String sigmobAppId = call.argument("SigmobAppId");
                String sigmobAppKey = call.argument("SigmobAppKey");
                WindAds windAds = WindAds.sharedAds();
                // WindAds is started on the application, then asked to request permissions from
                // the activity itself.
                windAds.startWithOptions(AdEventSender.getActivity().getApplication(), new WindAdOptions(sigmobAppId, sigmobAppKey, false));
                WindAds.requestPermission(AdEventSender.getActivity());
                result.success(true);
                break;
            case "setNativeExpressColor":
                // A missing color is skipped, but the call still succeeds with null. The value is
                // read as Number because the codec sends Dart ints above 2^31-1 as Long. For
                // example, 0xFFFF0000 arrives as 4294901760, and intValue() keeps its low 32 bits,
                // giving -65536, the same ARGB bit pattern.
                if (call.argument("color") != null) {
                    NativeViewRegistry.updateTextColor(call.<Number>argument("color").intValue());
                }
                result.success(null);
                break;
            default:
                // Unknown method names get notImplemented, so the Dart caller sees a
                // MissingPluginException.
                result.notImplemented();
                break;
        }
    }
}
