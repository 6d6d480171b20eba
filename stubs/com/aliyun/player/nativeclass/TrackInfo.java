// Stand-in for the aliyun player SDK's TrackInfo: one track of a media source.
package com.aliyun.player.nativeclass;

/**
 * Bitrate, VOD format, file size, definition, subtitle and audio language and the audio sample
 * values are fixed at 0 or null here, where the SDK reports each track's own values.
 */
public class TrackInfo {

    public enum Type {
        TYPE_VIDEO, TYPE_AUDIO, TYPE_SUBTITLE, TYPE_VOD
    }

    private final int index;
    private final Type type;
    private final int videoWidth;
    private final int videoHeight;
    private final String vodPlayUrl;

    public TrackInfo(int index, Type type, int videoWidth, int videoHeight, String vodPlayUrl) {
        this.index = index;
        this.type = type;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.vodPlayUrl = vodPlayUrl;
    }

    public int getIndex() {
        return index;
    }

    public Type getType() {
        return type;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVodPlayUrl() {
        return vodPlayUrl;
    }

    public int getVideoBitrate() {
        return 0;
    }

    public String getVodFormat() {
        return null;
    }

    public long getVodFileSize() {
        return 0;
    }

    public String getVodDefinition() {
        return null;
    }

    public String getSubtitleLang() {
        return null;
    }

    public String getAudioLang() {
        return null;
    }

    public int getAudioSampleFormat() {
        return 0;
    }

    public int getAudioSampleRate() {
        return 0;
    }

    public int getAudioChannels() {
        return 0;
    }
}
