// Stand-in for Flutter's BinaryMessenger: routes a call by channel name to the handler set on that channel,
// and each event channel's events to the host. Its host side (invokeMethod, listen) plays Dart's part.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private Function<String, EventChannel.EventSink> listener;

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        EventChannel.StreamHandler old = handler == null ? streamHandlers.remove(channel) : streamHandlers.put(channel, handler);
        if (old != null && listener != null) {
            old.onCancel(null);
        }
        if (handler != null && listener != null) {
            handler.onListen(null, listener.apply(channel));
        }
    }

    /**
     * Host side: calls a method on a channel; false where no handler is set on it. As the engine
     * does, an exception the handler throws becomes an error reply.
     */
    public boolean invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        try {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        } catch (RuntimeException e) {
            result.error("error", String.valueOf(e), null);
        }
        return true;
    }

    /** Host side: listens on every event channel, those open now and each one as it opens. */
    public void listen(Function<String, EventChannel.EventSink> sinkForChannel) {
        listener = sinkForChannel;
        for (Map.Entry<String, EventChannel.StreamHandler> e : streamHandlers.entrySet()) {
            e.getValue().onListen(null, listener.apply(e.getKey()));
        }
    }
}
