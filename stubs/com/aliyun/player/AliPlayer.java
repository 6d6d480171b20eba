// Stand-in for the aliyun player SDK's AliPlayer: keeps what is set and plays any source as a 10-second
// 1280x720 video with one video track, without decoding; every callback is posted to the main looper.
package com.aliyun.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.nativeclass.TrackInfo;
import com.aliyun.player.source.UrlSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliPlayer implements IPlayer {
    private static final int IDLE = 0, INITIALIZED = 1, PREPARED = 2, STARTED = 3, PAUSED = 4, STOPPED = 5,
            COMPLETION = 6, ERROR = 7;
    private static final int DURATION = 10000, WIDTH = 1280, HEIGHT = 720;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UrlSource source;
    private MediaInfo mediaInfo;
    private final Map<Integer, TrackInfo> currentTracks = new HashMap<>();
    private int state = IDLE;
    private int extSubtitles = 0;
    private float speed = 1f;
    private float volume = 1f;
    private boolean mute, loop, autoPlay;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private MirrorMode mirrorMode = MirrorMode.MIRROR_MODE_NONE;
    private RotateMode rotateMode = RotateMode.ROTATE_0;
    private PlayerConfig config = new PlayerConfig();
    private String playerName = "";

    private OnPreparedListener preparedListener;
    private OnVideoSizeChangedListener sizeListener;
    private OnStateChangedListener stateListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnTrackChangedListener trackListener;
    private OnSubtitleDisplayListener subtitleListener;

    AliPlayer() {
    }

    public void setDataSource(UrlSource source) {
        this.source = source;
        mediaInfo = null;
        currentTracks.clear();
        setState(INITIALIZED);
    }

    public void prepare() {
        String url = source == null ? null : source.getUri();
        if (TextUtils.isEmpty(url)) {
            fail(40001, "no source set");
            return;
        }
        TrackInfo video = new TrackInfo(0, TrackInfo.Type.TYPE_VIDEO, WIDTH, HEIGHT, url);
        mediaInfo = new MediaInfo(Uri.parse(url).getLastPathSegment(), DURATION, List.of(video));
        currentTracks.put(video.getType().ordinal(), video);
        handler.post(() -> {
            if (preparedListener != null) preparedListener.onPrepared();
            if (sizeListener != null) sizeListener.onVideoSizeChanged(WIDTH, HEIGHT);
        });
        setState(PREPARED);
        if (autoPlay) {
            start();
        }
    }

    public void start() {
        if (mediaInfo == null) {
            fail(40002, "player not prepared");
            return;
        }
        // Without looping, this stub reaches the end within this one call. It posts the full
        // duration as the position and signals completion at once, whereas the SDK's player plays
        // in real time.
        setState(STARTED);
        if (!loop) {
            info(DURATION);
            handler.post(() -> {
                if (completionListener != null) completionListener.onCompletion();
            });
            setState(COMPLETION);
        }
    }

    public void pause() {
        if (state == STARTED) {
            setState(PAUSED);
        }
    }

    public void stop() {
        setState(STOPPED);
    }

    public void seekTo(long position, SeekMode mode) {
        info(position);
        handler.post(() -> {
            if (seekListener != null) seekListener.onSeekComplete();
        });
    }

    /**
     * This stub drops only the listeners and keeps the state, source and settings, whereas the
     * SDK's release frees the player.
     */
    public void release() {
        preparedListener = null;
        sizeListener = null;
        stateListener = null;
        infoListener = null;
        seekListener = null;
        completionListener = null;
        errorListener = null;
        trackListener = null;
        subtitleListener = null;
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void selectTrack(int index, boolean accurate) {
        List<TrackInfo> tracks = mediaInfo == null ? List.of() : mediaInfo.getTrackInfos();
        for (TrackInfo track : tracks) {
            if (track.getIndex() == index) {
                currentTracks.put(track.getType().ordinal(), track);
                handler.post(() -> {
                    if (trackListener != null) trackListener.onChangedSuccess(track);
                });
                return;
            }
        }
        handler.post(() -> {
            if (trackListener != null) trackListener.onChangedFail(index, new ErrorInfo(40003, "no track " + index));
        });
    }

    public TrackInfo currentTrack(int type) {
        return currentTracks.get(type);
    }

    public void addExtSubtitle(String url) {
        int index = extSubtitles++;
        handler.post(() -> {
            if (subtitleListener != null) subtitleListener.onSubtitleExtAdded(index, url);
        });
    }

    // Nothing is drawn, so the surface, background colour, decoder, cache, stream delay and subtitle
    // choice change nothing here.
    public void setSurface(Surface surface) {
    }

    public void setVideoBackgroundColor(int color) {
    }

    public void enableHardwareDecoder(boolean enable) {
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
    }

    public void setStreamDelayTime(int index, int time) {
    }

    public void selectExtSubtitle(int index, boolean enable) {
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public ScaleMode getScaleMode() {
        return scaleMode;
    }

    public void setMirrorMode(MirrorMode mirrorMode) {
        this.mirrorMode = mirrorMode;
    }

    public MirrorMode getMirrorMode() {
        return mirrorMode;
    }

    public void setRotateMode(RotateMode rotateMode) {
        this.rotateMode = rotateMode;
    }

    public RotateMode getRotateMode() {
        return rotateMode;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setPreferPlayerName(String name) {
        playerName = name;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        stateListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnTrackChangedListener(OnTrackChangedListener listener) {
        trackListener = listener;
    }

    public void setOnSubtitleDisplayListener(OnSubtitleDisplayListener listener) {
        subtitleListener = listener;
    }

    private void setState(int newState) {
        state = newState;
        handler.post(() -> {
            if (stateListener != null) stateListener.onStateChanged(newState);
        });
    }

    private void info(long position) {
        handler.post(() -> {
            if (infoListener != null) infoListener.onInfo(new InfoBean(InfoBean.CURRENT_POSITION, position));
        });
    }

    private void fail(int code, String msg) {
        handler.post(() -> {
            if (errorListener != null) errorListener.onError(new ErrorInfo(code, msg));
        });
        setState(ERROR);
    }
}
