/*
 * Entry point that registers the "com.guoguo/aliyun_player" channel when attached to a Flutter
 * engine and answers its only supported call, "create", by building a player host through
 * PlayerFactory and replying with that host's texture id. Dart then uses that id both to display
 * the texture and to reach the host's own per-texture channel.
 */
package plugin.aliyun;

import androidx.annotation.NonNull;

import plugin.aliyun.player.AliyunPlayerHost;
import plugin.aliyun.player.PlayerFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * 阿里云视频播放插件入口器
 * */
public class AliyunPlayerPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    private MethodChannel channel;
    private PlayerFactory playerFactory;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        playerFactory = new PlayerFactory(flutterPluginBinding);
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.guoguo/aliyun_player");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if(call.method.equals("create")) {
            try {
                // The host is not stored here; afterwards Dart reaches it only through its own
                // channel, which is named after the returned texture id.
                AliyunPlayerHost playerHost = playerFactory.createPlayer();
                result.success(playerHost.getTextureId());
            }catch (Exception e) {
                e.printStackTrace();
                // Any exception while creating the player or its texture replies with error code
                // "1" instead of a texture id.
                result.error("1", "创建失败", e);
            }
        }else {
            result.notImplemented();
        }
    }
}
