// Stand-in for Flutter's StandardMessageCodec, the codec the platform view factories are built with.
package io.flutter.plugin.common;

public class StandardMessageCodec implements MessageCodec<Object> {
}
