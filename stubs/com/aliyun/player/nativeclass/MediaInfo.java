// Stand-in for the aliyun player SDK's MediaInfo: what a prepared source is.
package com.aliyun.player.nativeclass;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails always come back as an empty list, and status, media type, transcode mode and cover
 * URL are always null, where the SDK reports these for a prepared source.
 */
public class MediaInfo {
    private final String title;
    private final int duration;
    private final List<TrackInfo> trackInfos;

    public MediaInfo(String title, int duration, List<TrackInfo> trackInfos) {
        this.title = title;
        this.duration = duration;
        this.trackInfos = trackInfos;
    }

    public String getTitle() {
        return title;
    }

    public int getDuration() {
        return duration;
    }

    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }

    public List<Thumbnail> getThumbnailList() {
        return new ArrayList<>();
    }

    public String getStatus() {
        return null;
    }

    public String getMediaType() {
        return null;
    }

    public String getTransCodeMode() {
        return null;
    }

    public String getCoverUrl() {
        return null;
    }
}
