/*
 * Holds the engine's plugin binding so that each createPlayer call builds a new AliyunPlayerHost
 * with its own texture and channel.
 */
package plugin.aliyun.player;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * 播放器视频工厂
 * */
public class PlayerFactory {

    private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;

    public PlayerFactory(@NonNull FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.flutterPluginBinding = flutterPluginBinding;
    }

    public AliyunPlayerHost createPlayer() {
        return new AliyunPlayerHost(flutterPluginBinding);
    }
}
