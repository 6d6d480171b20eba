// Stand-in for Flutter's MessageCodec: the messenger here hands values on as they are, so no member is needed.
package io.flutter.plugin.common;

public interface MessageCodec<T> {
}
