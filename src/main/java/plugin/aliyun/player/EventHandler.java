/*
 * Bridges one AliPlayer's callbacks to Dart over an event channel whose name ends in the texture
 * id, so each player's events stay apart. The constructor makes itself the channel's stream
 * handler and installs a listener on the player for each callback it forwards. Every listener
 * funnels into send, which builds a map from the event name and alternating key and value
 * arguments. release unhooks the channel from this handler; the player's listeners stay in place,
 * but send then finds no sink.
 */
package plugin.aliyun.player;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.nativeclass.TrackInfo;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * 播放器事件发送，每个播放器一个事件通道
 * */
public class EventHandler implements EventChannel.StreamHandler {

    private EventChannel eventChannel;
    private EventChannel.EventSink eventSink;

    /**
     * Events are sent only while Dart listens; those that come before or after are dropped.
     */
    EventHandler(FlutterPlugin.FlutterPluginBinding flutterPluginBinding, long textureId, AliPlayer player, SurfaceSizeListener listener) {
        // For example, textureId 7 gives "com.guoguo/aliyun_player/event/7".
        eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), "com.guoguo/aliyun_player/event/" + textureId);
        eventChannel.setStreamHandler(this);
        player.setOnPreparedListener(() -> send("onPrepared"));
        player.setOnVideoSizeChangedListener((width, height) -> {
            // The surface is rebuilt at the new size before Dart hears of it.
            listener.setSurfaceSize(width, height);
            send("onVideoSizeChanged", "width", width, "height", height);
        });
        player.setOnStateChangedListener(state -> send("onStateChanged", "state", state));
        player.setOnInfoListener(info -> send("onInfo", "code", info.getCode(), "value", info.getExtraValue()));
        player.setOnSeekCompleteListener(() -> send("onSeekComplete"));
        player.setOnCompletionListener(() -> send("onCompletion"));
        player.setOnErrorListener(error -> send("onError", "code", error.getCode(), "message", error.getMsg()));
        player.setOnTrackChangedListener(new IPlayer.OnTrackChangedListener() {
            @Override
            public void onChangedSuccess(TrackInfo track) {
                send("onTrackChanged", "trackIndex", track.getIndex());
            }

            @Override
            public void onChangedFail(int trackIndex, ErrorInfo error) {
                // A failed switch reaches Dart as an error.
                send("onError", "code", error.getCode(), "message", error.getMsg());
            }
        });
        player.setOnSubtitleDisplayListener((trackIndex, url) -> send("onSubtitleExtAdded", "trackIndex", trackIndex, "url", url));
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    //事件名放在"event"，其后为键值对
    private void send(String event, Object... keyValues) {
        if(eventSink != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("event", event);
            // Arguments go key, then value: send("onInfo", "code", 3, "value", 10L) sends {event:
            // onInfo, code: 3, value: 10}. An odd count throws ArrayIndexOutOfBoundsException, a
            // non-String key throws ClassCastException, and a key named "event" replaces the event
            // name.
            for (int i = 0; i < keyValues.length; i += 2) {
                map.put((String) keyValues[i], keyValues[i + 1]);
            }
            eventSink.success(map);
        }
    }

    void release() {
        // Detached from the channel so it gets no more onListen or onCancel calls; the sink is
        // dropped as well.
        eventChannel.setStreamHandler(null);
        eventSink = null;
    }
}
